/*
 * Realm row that holds one exercise's content together with the learner's counters for it. The
 * content fields only have getters, so they keep the values the constructor gave them. Setters
 * exist only for the attempt, correct and skip counts and the solved ratio, which are the values
 * that change as the learner practises. Exercise reads these rows: it splits answers at semicolons
 * and orders cards by solvedRatio.
 */
package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An exercise as copied from the Parse class ExercisesProd, keyed by its Parse object id, with
 * the user's progress on it: attempts, correct answers, skips and the solved ratio (correct over
 * attempts). A new row starts at 1, 1, 1 and 1.0.
 */
public class ExerciseProgress extends RealmObject {
    /**
     * With insertOrUpdate, a row whose exerciseId is already stored replaces the stored row.
     * Copying in a second row with the same key through a plain insert fails instead.
     */
    @PrimaryKey
    private String exerciseId;
    private String courseId;
    private String question;
    /**
     * This holds all answer options in one string, separated by semicolons. Exercise treats a null
     * value as an empty string before splitting.
     */
    private String answers;
    private String rightAnswer;
    private String wrongReaction;
    private String audioOutput;
    private String imageName;
    private String exerciseType;
    private String soundFile;
    /**
     * Queries refer to this field by its name, "lessonNumber", as a string, so renaming the field
     * breaks sorting and filtering. Exercise.load keeps the rows whose lessonNumber is at or below
     * the requested lesson.
     */
    private int lessonNumber;
    private int points;
    private int attemptCount;
    private int correctCount;
    private int skipCount;
    private int edition;
    /**
     * The ratio is correct answers over attempts, but it is stored separately and is not
     * recomputed when the counts change. For example, 3 correct answers in 4 attempts should be
     * stored as 0.75. Exercise's hardest-first mode sorts ascending on this value, so lower ratios
     * come first.
     */
    private float solvedRatio;

    public ExerciseProgress() {
    }

    /**
     * Every argument is stored as given, with no checks. The caller supplies the starting counts
     * and ratio.
     */
    public ExerciseProgress(String exerciseId, String courseId, String question, String answers, String rightAnswer,
                            String wrongReaction, String audioOutput, String imageName, String exerciseType,
                            String soundFile, int lessonNumber, int points, int attemptCount, int correctCount,
                            int skipCount, int edition, float solvedRatio) {
        this.exerciseId = exerciseId;
        this.courseId = courseId;
        this.question = question;
        this.answers = answers;
        this.rightAnswer = rightAnswer;
        this.wrongReaction = wrongReaction;
        this.audioOutput = audioOutput;
        this.imageName = imageName;
        this.exerciseType = exerciseType;
        this.soundFile = soundFile;
        this.lessonNumber = lessonNumber;
        this.points = points;
        this.attemptCount = attemptCount;
        this.correctCount = correctCount;
        this.skipCount = skipCount;
        this.edition = edition;
        this.solvedRatio = solvedRatio;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswers() {
        return answers;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    public int getPoints() {
        return points;
    }

    public String getAudioOutput() {
        return audioOutput;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * On a managed row, this setter and the other counter setters must run inside a Realm write
     * transaction.
     */
    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public float getSolvedRatio() {
        return solvedRatio;
    }

    /**
     * Setting the ratio does not touch attemptCount or correctCount. Keeping the two in step is
     * the caller's job.
     */
    public void setSolvedRatio(float solvedRatio) {
        this.solvedRatio = solvedRatio;
    }
}

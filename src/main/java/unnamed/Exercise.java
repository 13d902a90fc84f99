package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * One practice card, read from a stored ExerciseProgress row. The answer options are the row's
 * answers split at semicolons; the audio of the card belongs to the lesson it comes from.
 */
public class Exercise {

    /** Cards in lesson order. */
    public static final int MODE_IN_ORDER = 0;
    /** Cards answered worst so far come first. */
    public static final int MODE_HARDEST_FIRST = 1;
    /** Cards in random order. */
    public static final int MODE_SHUFFLED = 2;

    public String id;
    public String type;
    public String question;
    public String answer;
    public List<String> options;
    public String audioText;
    public int audioId;
    public int points;
    public float solvedRatio;

    public Exercise(ExerciseProgress progress) {
        id = progress.getExerciseId();
        type = progress.getExerciseType();
        question = progress.getQuestion();
        answer = progress.getRightAnswer();
        // A null answers string is split as an empty one, so options is never built from null.
        options = FileNameUtils.splitSemicolons(progress.getAnswers() == null ? "" : progress.getAnswers());
        audioText = progress.getAudioOutput();
        // The card's audio is found by the lesson it comes from.
        audioId = progress.getLessonNumber();
        points = progress.getPoints();
        solvedRatio = progress.getSolvedRatio();
    }

    /**
     * The exercises of lessons 1 up to lessonNumber, ordered as the mode asks.
     */
    public static ArrayList<Exercise> load(Realm realm, int lessonNumber, int mode) {
        // The query sorts by lessonNumber, so the list is in lesson order before any mode reorders
        // it.
        RealmResults<ExerciseProgress> rows = realm.where(ExerciseProgress.class).sort("lessonNumber").findAll();
        ArrayList<Exercise> exercises = new ArrayList<>();
        for (ExerciseProgress row : rows) {
            // Every row is read, and rows from lessons after lessonNumber are dropped here.
            if (row.getLessonNumber() <= lessonNumber) {
                exercises.add(new Exercise(row));
            }
        }
        // Any other mode value, MODE_IN_ORDER included, keeps lesson order.
        if (mode == MODE_HARDEST_FIRST) {
            // a stable sort keeps lesson order among cards with the same ratio
            Collections.sort(exercises, (a, b) -> Float.compare(a.solvedRatio, b.solvedRatio));
        } else if (mode == MODE_SHUFFLED) {
            // A fresh Random on each call, so repeated loads give different orders.
            Collections.shuffle(exercises, new Random());
        }
        return exercises;
    }
}

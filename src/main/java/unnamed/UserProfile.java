/*
 * Realm model whose fields become stored columns. It holds plain values with accessors and no
 * logic. A managed instance may only be changed inside a Realm write transaction run by the
 * caller.
 */
package unnamed;

import io.realm.RealmObject;

/**
 * The one stored profile of the user: name, chat level, lesson and total scores, the wall game's
 * scores and a few state flags. It is always read as the first UserProfile row.
 */
public class UserProfile extends RealmObject {
    /**
     * Realm stores a String field as nullable, so the name is null until one is set.
     */
    private String name;
    private int currentLevel;
    private int currentLesson;
    private int lessonProgress;
    private int lessonScore;
    private int totalScore;
    /**
     * Current score in the wall game, kept apart from lessonScore and totalScore.
     */
    private int score;
    /**
     * setBestScore stores whatever it is given, so keeping this at least as high as score is the
     * caller's job.
     */
    private int bestScore;
    private int pagerMode;
    /**
     * These flag-like ints have no range checks here, so any int a caller passes is stored as it
     * is.
     */
    private int driveState;
    private int driveAccess;
    private int subscriptionActive;
    private int tutorialShown;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getCurrentLesson() {
        return currentLesson;
    }

    public void setLessonProgress(int lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public int getLessonScore() {
        return lessonScore;
    }

    public void setLessonScore(int lessonScore) {
        this.lessonScore = lessonScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getPagerMode() {
        return pagerMode;
    }

    public void setDriveState(int driveState) {
        this.driveState = driveState;
    }

    public void setDriveAccess(int driveAccess) {
        this.driveAccess = driveAccess;
    }

    public void setSubscriptionActive(int subscriptionActive) {
        this.subscriptionActive = subscriptionActive;
    }

    public int getTutorialShown() {
        return tutorialShown;
    }

    public void setTutorialShown(int tutorialShown) {
        this.tutorialShown = tutorialShown;
    }
}

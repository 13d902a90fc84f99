/*
 * Realm row of one lesson's metadata, with getters only, so every value comes from the constructor
 * or from Realm. LessonRouter looks lessons up by lessonNumber to tell whether a next lesson
 * exists. The cumulative counts and the step count are read here as stored.
 */
package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A lesson as copied from the Parse class LessonsProd, keyed by its Parse object id.
 */
public class Lesson extends RealmObject {
    /**
     * The lesson id is unique among stored lessons, and insertOrUpdate with a known id replaces
     * that row.
     */
    @PrimaryKey
    private String lessonId;
    private String lessonName;
    private String lessonDescription;
    private String courseId;
    /**
     * LessonRouter filters on the name "lessonNumber" as a string, looking for level + 1, so
     * renaming this field breaks that lookup.
     */
    private int lessonNumber;
    /** Points the exercises of this lesson must reach. */
    private int lessonPoints;
    private int edition;
    private int lessonNumberWordsCum;
    private int lessonNumberConstructsCum;
    /**
     * The constructor does not take stepCount, so a Lesson built through it has 0 here. A value
     * other than 0 can only come from a stored row.
     */
    private int stepCount;

    /**
     * Realm requires this public no-argument constructor to materialize rows.
     */
    public Lesson() {
    }

    public Lesson(String lessonId, String lessonName, String lessonDescription, String courseId, int lessonNumber,
                  int lessonPoints, int edition, int lessonNumberWordsCum, int lessonNumberConstructsCum) {
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.lessonDescription = lessonDescription;
        this.courseId = courseId;
        this.lessonNumber = lessonNumber;
        this.lessonPoints = lessonPoints;
        this.edition = edition;
        this.lessonNumberWordsCum = lessonNumberWordsCum;
        this.lessonNumberConstructsCum = lessonNumberConstructsCum;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getLessonDescription() {
        return lessonDescription;
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    /**
     * This returns lessonPoints under a different name: the points the lesson's exercises must
     * reach.
     */
    public int getRequiredPoints() {
        return lessonPoints;
    }

    public int getEdition() {
        return edition;
    }

    public int getLessonNumberWordsCum() {
        return lessonNumberWordsCum;
    }

    public int getLessonNumberConstructsCum() {
        return lessonNumberConstructsCum;
    }

    public int getStepCount() {
        return stepCount;
    }
}

package unnamed;

import io.realm.RealmObject;

/**
 * A phrase of a lesson; audioOutput holds the text whose audio is played for it.
 */
public class LessonPhrase extends RealmObject {
    private int lessonNumber;
    private String audioOutput;

    public String getAudioOutput() {
        return audioOutput;
    }
}

package unnamed;

import io.realm.RealmObject;

/**
 * A hint of a lesson; its content may hold speech parts whose audio is played.
 */
public class LessonHint extends RealmObject {
    private int lessonNumber;
    private String content;

    public String getContent() {
        return content;
    }
}

package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.Required;

/**
 * A message the user saved to favourites: the class "RealmSavedMessage" that
 * SavedMessageMigration adds, keyed by the message's raw text. sort is "lesson_position", so
 * sorting on it keeps the messages of one lesson together.
 */
@RealmClass(name = "RealmSavedMessage")
public class RealmMessage extends RealmObject {
    @PrimaryKey
    @Required
    private String rawMessage;
    @Required
    private String sort;
    private int type;
    private String link;
    private String blockName;
    private String voicePart;

    public String getText() {
        return rawMessage;
    }

    public String getId() {
        return sort;
    }

    public String getSubtitle() {
        return voicePart;
    }

    public int getType() {
        return type;
    }

    public String getDetail() {
        return link;
    }

    /**
     * A listed favourite stored again: its raw text, its place (lesson number and the row's
     * position, zero-padded so they sort in order), its type, media link and spoken part.
     */
    public static RealmMessage create(MessageItem item, int position) {
        RealmMessage saved = new RealmMessage();
        saved.rawMessage = item.getTitle();
        saved.sort = String.format(java.util.Locale.US, "%03d_%05d", item.getLessonNumber(), position);
        saved.type = item.getType();
        saved.link = item.getDetail();
        saved.voicePart = item.getSubtitle();
        return saved;
    }
}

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
}

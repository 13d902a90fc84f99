package unnamed;

import io.realm.RealmObject;

/**
 * A phrase of the wall game.
 */
public class Phrase extends RealmObject {
    /**
     * Realm fills this field from the stored object; there is no setter.
     */
    private String text;

    public String getText() {
        return text;
    }
}

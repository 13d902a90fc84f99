package unnamed;

import java.util.List;

import io.realm.Realm;

/**
 * Keeps the chat as it was shown, one ChatOrderRecord per bubble, so the chat tab reopens where
 * the learner left it.
 */
public class ConversationSaver {

    public static void saveRecord(Realm realm, ChatOrderRecord record) {
        realm.executeTransaction(r -> r.insertOrUpdate(record));
    }

    /** A new lesson starts a new conversation. */
    public static void clearAll(Realm realm) {
        // Deletes every saved record, whatever its chatName, in one transaction.
        realm.executeTransaction(r -> r.delete(ChatOrderRecord.class));
    }

    /**
     * Before the block the learner stopped in is replayed, the tutor's bubbles already stored for
     * it go, so the replay shows and stores them once.
     */
    public static void save(Realm realm, List<ChatOrderRecord> replayedRecords) {
        realm.executeTransaction(r -> {
            for (ChatOrderRecord record : replayedRecords) {
                // Each record must belong to this realm. All deletions share one transaction, so a
                // failure partway cancels all of them.
                record.deleteFromRealm();
            }
        });
    }
}

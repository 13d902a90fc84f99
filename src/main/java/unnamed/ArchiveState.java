package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a replayed archive lesson across recreation of its screen: the bubbles shown so far and
 * the block the replay has reached.
 */
public class ArchiveState extends Presenter<Object> {

    private List<ChatMessage> messages = new ArrayList<>();
    private String blockName;

    /** The block to resume from; null while nothing has been replayed yet. */
    public String getPendingBlock() {
        return blockName;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public String getBlockName() {
        return blockName;
    }

    public void saveMessages(List<ChatMessage> messages) {
        // The list is copied, so later changes to the caller's list do not reach the saved state.
        // getMessages hands out the held list itself.
        this.messages = new ArrayList<>(messages);
    }

    public void saveLessonName(String blockName) {
        this.blockName = blockName;
    }
}

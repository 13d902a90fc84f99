/*
 * Realm-stored record of one chat bubble. The constructors fill in the text, block, order and
 * step. The role and the picture or video URL are added afterwards through setters, and getRole
 * returns the stored conversationType. ConversationSaver writes these records one at a time with
 * insertOrUpdate, deletes them all for a new lesson, and deletes the replayed ones before a block
 * is replayed.
 */
package unnamed;

import io.realm.RealmObject;

/**
 * One message of the saved chat history, in the order given by chatOrder. conversationType is
 * the sender's role: "user", "bot", "image" or "video".
 */
public class ChatOrderRecord extends RealmObject {
    private String chatName;
    private String conversationType;
    private String rawMessage;
    private String blockName;
    private int chatOrder;
    private int stepNumber;
    /**
     * No constructor sets imageUrl or videoUrl. They stay null until setImageUrl or setVideoUrl is
     * called.
     */
    private String imageUrl;
    private String videoUrl;

    /**
     * Realm needs a public no-argument constructor to build managed instances when it reads rows.
     */
    public ChatOrderRecord() {
    }

    public ChatOrderRecord(String chatName, String conversationType, String rawMessage, String blockName, int chatOrder, int stepNumber) {
        // This delegates the shared fields to the five-argument constructor and then sets the
        // role. A record built with the five-argument constructor alone keeps a null role until
        // setRole is called.
        this(chatName, rawMessage, blockName, chatOrder, stepNumber);
        this.conversationType = conversationType;
    }

    public ChatOrderRecord(String chatName, String rawMessage, String blockName, int chatOrder, int stepNumber) {
        this.chatName = chatName;
        this.rawMessage = rawMessage;
        this.blockName = blockName;
        this.chatOrder = chatOrder;
        this.stepNumber = stepNumber;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getRole() {
        return conversationType;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setRole(String role) {
        this.conversationType = role;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}

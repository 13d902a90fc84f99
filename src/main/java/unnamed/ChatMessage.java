package unnamed;

import android.text.SpannableString;

/**
 * One chat bubble, built from a lesson block by BlockParser. type: 0 text, 2 image, 3 video,
 * 7 first and 8 last text fragment of a block.
 */
public class ChatMessage {

    public String blockId;
    public String nextBlockText;
    public String nextBlockImage;
    public String nextBlockId;
    public String choicesText;

    private String chatId;
    private String date;
    private String time;
    private int blockPointer;
    private int type;
    private String mediaPath;
    private String rawText;
    private SpannableString spannedText;
    private String speech;
    private String text;

    public ChatMessage() {
    }

    /** The empty message that opens a block's messages, carrying only where they belong. */
    public static ChatMessage createLeadMessage(String chatId, int blockPointer) {
        ChatMessage message = new ChatMessage();
        message.setChatId(chatId);
        message.setBlockPointer(blockPointer);
        message.setText("");
        return message;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setBlockPointer(int blockPointer) {
        this.blockPointer = blockPointer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setSpannedText(SpannableString spannedText) {
        this.spannedText = spannedText;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public void setText(String text) {
        this.text = text;
    }
}

package unnamed;

import android.text.SpannableString;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat bubble, built from a lesson block by BlockParser. type: 0 text, 2 image, 3 video,
 * 4 new lesson / next-lesson marker, 5 the user's reply, 7 first and 8 last text fragment of a
 * block. The last bubble of a block carries the block's step: its type, its two targets
 * and their button captions, the special signal and the text an INPUTTEXT answer is checked
 * against.
 */
public class ChatMessage {

    public String blockType;
    public String nextLeftBlock;
    public String nextRightBlock;
    public String nextLeftButtonName;
    public String nextRightButtonName;

    /** The name of the block the bubble belongs to. */
    public String lessonName;
    /** The lesson number of that block. */
    public int stepNumber;
    public int type;
    /** The image or video URL of a media bubble. */
    public String attachment;
    /** The block text of the bubble before the user's name is filled in; favourites key on it. */
    public String rawMessage;

    private String specialSignal;
    private String textToCheck;
    private SpannableString spannedText;
    private String speech;
    private String text;

    public ChatMessage() {
    }

    /** The empty message that opens a block's messages, carrying only where they belong. */
    public static ChatMessage createLeadMessage(String blockName, int lessonNumber) {
        ChatMessage message = new ChatMessage();
        message.setLessonName(blockName);
        message.setStepNumber(lessonNumber);
        // The text is empty rather than null, so getDelay counts a length of 0 and gives its base
        // delay.
        message.setText("");
        return message;
    }

    /** The user's reply, filed under the block it leads to. */
    public static ChatMessage create(String text, String blockName, int level) {
        ChatMessage message = new ChatMessage();
        message.type = 5;
        message.text = text;
        message.lessonName = blockName;
        message.stepNumber = level;
        return message;
    }

    /** The bubble that opens a new lesson. */
    public static ChatMessage createBlock(String blockName, int level) {
        ChatMessage message = new ChatMessage();
        message.type = 4;
        // The lesson number is passed to the string resource as text.
        message.text = VsApp.getAppContext().getString(R.string.archive_lesson_number, String.valueOf(level));
        message.lessonName = blockName;
        message.stepNumber = level;
        return message;
    }

    /** The marker put at the end of a lesson that was cut short. */
    public static ChatMessage createNextLesson() {
        // No lessonName is set, and stepNumber stays 0.
        ChatMessage message = new ChatMessage();
        message.type = 4;
        message.text = VsApp.getAppContext().getString(R.string.lesson_end);
        return message;
    }

    /**
     * The saved conversation as bubbles, in the records' order: the user's replies as they were
     * typed, the tutor's messages built again from their block text.
     */
    public static List<ChatMessage> fromResults(List<ChatOrderRecord> records) {
        List<ChatMessage> messages = new ArrayList<>();
        for (ChatOrderRecord record : records) {
            // User replies keep their text as typed and are never run through BlockParser.
            if ("user".equals(record.getRole())) {
                messages.add(create(record.getRawMessage(), record.getBlockName(), record.getStepNumber()));
                continue;
            }
            // A null stored text is parsed as an empty one. BlockParser must give at least one
            // message here, because only the first one is kept. The record's role then decides its
            // type.
            ChatMessage message = BlockParser.parse(record.getRawMessage() != null ? record.getRawMessage() : "",
                    null, record.getBlockName(), null, null, null, null, record.getStepNumber(), null, null)
                    .getMessages().get(0);
            // Role "bot", a null role and any other value all end up as plain text of type 0.
            if ("image".equals(record.getRole())) {
                message.type = 2;
                message.attachment = record.getImageUrl();
            } else if ("video".equals(record.getRole())) {
                message.type = 3;
                message.attachment = record.getVideoUrl();
            } else {
                message.type = 0;
            }
            messages.add(message);
        }
        return messages;
    }

    public int getViewType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** The styled text of a message with markup, which has no plain text. */
    public SpannableString getFallbackText() {
        return spannedText;
    }

    public String getImageId() {
        return attachment;
    }

    public String getVoiceName() {
        return speech;
    }

    public int getStepId() {
        return stepNumber;
    }

    public String getSpecialSignal() {
        return specialSignal;
    }

    public String getTextToCheck() {
        return textToCheck;
    }

    /**
     * How long the tutor "types" before the bubble shows: longer texts take longer, and a higher
     * reply speed factor shortens it (factor 1 to 5).
     */
    public int getDelay(int speedFactor) {
        // The plain text is counted when it is set, else the styled text. With neither, the length
        // is 0.
        int length = text != null ? text.length() : spannedText != null ? spannedText.length() : 0;
        // Texts over 120 characters count as 120. For example, 80 characters at factor 1 give (600
        // + 2000) / 1 = 2600, and at factor 2 they give 1300. The longest delay at factor 1 is
        // 3600. speedFactor must not be 0.
        return (600 + 25 * Math.min(length, 120)) / speedFactor;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setSpecialSignal(String specialSignal) {
        this.specialSignal = specialSignal;
    }

    public void setTextToCheck(String textToCheck) {
        this.textToCheck = textToCheck;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMediaPath(String mediaPath) {
        this.attachment = mediaPath;
    }

    public void setRawText(String rawText) {
        this.rawMessage = rawText;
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

/*
 * Turns a lesson block's raw data into a list of ChatMessage objects, one per token returned by
 * FileNameUtils.splitTokens, optionally preceded by a lead message. Each token is typed as image,
 * video, first, middle or last text, then has its line-break markers, user name placeholder and
 * style tags resolved. Only the final message gets the special signal, text to check and the links
 * to the next blocks. parseWithFlag stores the list on a new BlockParser, read back through
 * getMessages; extractSpeech and formatStartMarker are standalone helpers.
 */
package unnamed;

import android.text.SpannableString;
import android.text.TextUtils;

import com.quanodor.vasya.VsApp;

import java.util.ArrayList;

public class BlockParser {

    private ArrayList<ChatMessage> messages;

    public BlockParser() {
    }

    /**
     * Same as parseWithFlag with withLeadMessage false, so no lead message is added.
     */
    public static BlockParser parse(
            String data,
            String blockType,
            String blockName,
            String nextLeftBlock,
            String nextRightBlock,
            String nextLeftButtonName,
            String nextRightButtonName,
            int lessonNumber,
            String specialSignal,
            String textToCheck) {
        return parseWithFlag(data, blockType, blockName, nextLeftBlock, nextRightBlock, nextLeftButtonName, nextRightButtonName, lessonNumber, specialSignal, textToCheck, false);
    }

    public static BlockParser parseWithFlag(
            String data,
            String blockType,
            String blockName,
            String nextLeftBlock,
            String nextRightBlock,
            String nextLeftButtonName,
            String nextRightButtonName,
            int lessonNumber,
            String specialSignal,
            String textToCheck,
            boolean withLeadMessage) {
        BlockParser parser = new BlockParser();
        String[] blocks = FileNameUtils.splitTokens(data);

        ArrayList<ChatMessage> messages = new ArrayList<>();

        // With withLeadMessage set, a lead message comes before all block messages.
        if (withLeadMessage) messages.add(ChatMessage.createLeadMessage(blockName, lessonNumber));

        for (String block : blocks) {
            ChatMessage message = new ChatMessage();

            message.setLessonName(blockName);
            // Identity comparison with the array's last element picks out the final token; the
            // same test is repeated below for the text type and the next-block links.
            if (block == blocks[blocks.length - 1]) {
                message.setSpecialSignal(specialSignal);
                message.setTextToCheck(textToCheck);
            }
            message.setStepNumber(lessonNumber);

            String text = "";
            if (block.contains("IMG") || block.contains("VIDEO")) {
                // 2 marks an image block, 3 a video block
                int msgType = block.contains("IMG") ? 2 : 3;
                message.setType(msgType);
                // Group 1 is the media path and the optional group 2 is the caption, so a media
                // token must split into at least two groups or indexing pair[1] throws.
                String[] pair = FileNameUtils.splitGroups(block);
                message.setMediaPath(pair[1]);
                if (pair.length > 2) {
                    text = pair[2];
                }
            } else {
                // 8 marks the last text fragment, 7 the first one, 0 any other
                int msgType = 0;
                // The last-token check runs first, so a block with a single text token gets 8, not
                // 7; three text tokens get 7, 0 and 8.
                if (block == blocks[blocks.length - 1]) {
                    msgType = 8;
                } else if (block == blocks[0]) {
                    msgType = 7;
                }
                message.setType(msgType);
                text = block;
            }

            if (text.contains("ZZZZZ")) {
                // Each "ZZZZZ" becomes a blank line, so "HiZZZZZBye" becomes "Hi", an empty line,
                // then "Bye".
                text = text.replaceAll("ZZZZZ", "\n\n");
            }

            // The raw text is stored before name substitution and styling, so it still holds any
            // %USERNAME% placeholder and style tags.
            message.setRawText(text);

            if (text.contains("%USERNAME%")) {
                // The name comes from the first stored UserProfile, trimmed, and the Realm
                // instance is closed before the text is changed.
                io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
                UserProfile firstProfile = realm.where(UserProfile.class).findFirst();
                String name = firstProfile.getName().trim();
                realm.close();
                if (!TextUtils.isEmpty(name)) {
                    // The name is put in as it is, so "$" and "\" in it stay plain characters.
                    text = text.replace("%USERNAME%", name);
                } else {
                    // With no name only the ", %USERNAME%" form is removed, so "Hi, %USERNAME%!"
                    // becomes "Hi!" while a bare placeholder stays as it is.
                    text = text.replaceAll(", %USERNAME%", "");
                }
            }

            // The tag check looks at the original token; tagged tokens get styled spanned text
            // instead of plain text, so setText is not called for them.
            if (block.contains("<color>") || block.contains("<speech>") || block.contains("<cursive>") || block.contains("<bold>")) {
                message.setSpannedText(SpannableString.valueOf(FileNameUtils.styleText(VsApp.getAppContext(), text)));
                if (block.contains("<speech>")) {
                    message.setSpeech(FileNameUtils.extractSpeech(block));
                }
            } else {
                message.setText(text);
            }

            // Only the last message carries the block type and the links to the next block.
            if (block == blocks[blocks.length - 1]) {
                message.blockType = blockType;
                message.nextLeftBlock = nextLeftBlock;
                message.nextRightBlock = nextRightBlock;
                message.nextLeftButtonName = nextLeftButtonName;
                message.nextRightButtonName = nextRightButtonName;
            }
            messages.add(message);
        }
        parser.setMessages(messages);
        return parser;
    }

    /**
     * Strips the other markers from each token and collects the speech part of every token that
     * holds a speech tag, in token order.
     */
    public static ArrayList<String> extractSpeech(String text) {
        ArrayList<String> speechTexts = new ArrayList<>();

        String[] messages = FileNameUtils.splitTokens(text);
        for (String block : messages) {
            block = block.replaceAll("<bold>", "");
            block = block.replaceAll("<color>", "");
            block = block.replaceAll("<cursive>", "");
            block = block.replaceAll("IMG", "");
            block = block.replaceAll("VIDEO", "");
            if (block.contains("<speech>")) {
                speechTexts.add(FileNameUtils.extractSpeech(block));
            }
        }
        return speechTexts;
    }

    /**
     * Pads the id to three digits before "START": 7 gives "007START", 42 gives "042START" and 123
     * gives "123START".
     */
    public static String formatStartMarker(int positionId) {
        StringBuilder builder = new StringBuilder();
        if (positionId < 100) builder.append("0");
        if (positionId < 10) builder.append("0");
        builder.append(positionId);
        builder.append("START");
        return builder.toString();
    }

    public ArrayList<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }
}

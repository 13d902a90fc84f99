/*
 * Flattens stored lesson messages into display rows: a header row of type 9 is inserted whenever
 * the lesson number changes, followed by message rows of type 0, 2 or 3. Each message text has the
 * user's name put in, then is either styled into a SpannableString, with any speech part pulled
 * out, or kept as plain text. The first header gets first=true and the last header gets last=true.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class MessageItem {
    /**
     * Row kind: 9 for a header, 2 and 3 for messages that carry a detail, 0 for any other message.
     */
    private int type;
    private String title;
    private String subtitle;
    private String plainText;
    private SpannableString spannedText;
    private String speech;
    private String detail;
    private int lessonNumber;
    private boolean first;
    private boolean last;

    public static List<MessageItem> buildLessons(Context context, List<RealmMessage> lessons) {
        ArrayList<MessageItem> msgItems = new ArrayList<>();
        // -1 means no header has been emitted yet, which also marks the next header as the first.
        int headerLessonNumber = -1;

        for (RealmMessage lesson : lessons) {
            String text = lesson.getText();
            MessageItem messageItem = new MessageItem();

            // The title keeps the raw text, before name substitution and styling.
            messageItem.title = lesson.getText();
            // The lesson number is the id part before the first underscore, e.g. id "3_12" gives
            // 3; a non-numeric prefix throws NumberFormatException.
            messageItem.lessonNumber = Integer.parseInt(lesson.getId().split("_")[0]);
            messageItem.subtitle = lesson.getSubtitle();

            // Only consecutive messages with the same number share a header, so input should be
            // grouped by lesson; numbers 1,1,2,1 give headers 1, 2, 1.
            if (messageItem.lessonNumber != headerLessonNumber) {
                msgItems.add(createHeader(context, messageItem.lessonNumber, headerLessonNumber == -1));
                headerLessonNumber = messageItem.lessonNumber;
            }

            switch (lesson.getType()) {
                case 2:
                    messageItem.type = 2;
                    messageItem.detail = lesson.getDetail();
                    break;
                case 3:
                    messageItem.type = 3;
                    messageItem.detail = lesson.getDetail();
                    break;
                default:
                    messageItem.type = 0;
                    break;
            }

            if (text.contains("%USERNAME%")) {
                // A Realm instance is opened and closed for each message holding the placeholder;
                // a stored UserProfile with a name is expected.
                Realm realm = Realm.getDefaultInstance();
                UserProfile userProfile = realm.where(UserProfile.class).findFirst();
                String userName = userProfile.getName().trim();
                realm.close();
                // without a name the preceding comma goes as well
                String placeholder = TextUtils.isEmpty(userName) ? ", %USERNAME%" : "%USERNAME%";
                text = text.replace(placeholder, userName);
            }
            // Any of the four tags makes the row styled, leaving plainText null; otherwise
            // spannedText stays null, so readers check which one is set.
            if (text.contains("<color>") || text.contains("<speech>")
                    || text.contains("<cursive>") || text.contains("<bold>")) {
                messageItem.spannedText = SpannableString.valueOf(FileNameUtils.styleText(VsApp.getAppContext(), text));

                if (text.contains("<speech>")) {
                    // The speech part is taken from the text with its tags still in place.
                    messageItem.speech = FileNameUtils.extractSpeech(text);
                }
            } else {
                messageItem.plainText = text;
            }
            msgItems.add(messageItem);
        }

        // Only the last header in the list is marked last.
        for (int i = msgItems.size() - 1; i >= 0; i--) {
            if (msgItems.get(i).type == 9) {
                msgItems.get(i).last = true;
                break;
            }
        }

        return msgItems;
    }

    private static MessageItem createHeader(Context context, int lessonNumber, boolean first) {
        MessageItem messageItem = new MessageItem();
        messageItem.type = 9;
        // The header title is the string resource formatted with the lesson number; the header's
        // own lessonNumber field stays 0.
        messageItem.title = context.getString(R.string.archive_lesson_number, String.valueOf(lessonNumber));
        messageItem.first = first;
        messageItem.last = false;
        return messageItem;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPlainText() {
        return plainText;
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public SpannableString getSpannedText() {
        return spannedText;
    }

    public int getType() {
        return type;
    }

    public String getSpeech() {
        return speech;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}

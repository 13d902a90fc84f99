package unnamed;

import com.quanodor.vasya.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemLoader {

    /** The four backgrounds the wall game's falling phrase takes in turn. */
    public static List<Integer> getBackgroundIds() {
        // The order fixes which background comes on each turn. Arrays.asList gives a fixed-size
        // list, so add and remove throw.
        return Arrays.asList(R.drawable.wall_target_0, R.drawable.wall_target_1,
                R.drawable.wall_target_2, R.drawable.wall_target_3);
    }

    /**
     * The tutor's answers when the end-of-lesson button is pressed in a replayed (archive) lesson:
     * the archive does not move on to the next lesson, so each press gets the next of these six,
     * in turn.
     */
    public static List<ChatMessage> load() {
        // These six texts are answered in this order, one per press.
        String[] texts = {
                "Это урок из архива: следующий урок ждёт вас в чате.",
                "Чтобы продолжить учёбу, вернитесь в чат — там идёт ваш текущий урок.",
                "Хотите повторить ещё? Выберите другой урок в списке архива.",
                "Повторение — мать учения! Но новые слова ждут в чате.",
                "Этот урок пройден. Нажмите «назад», чтобы открыть список уроков.",
                "Отличная работа! Возвращайтесь в чат, чтобы идти дальше.",
        };
        List<ChatMessage> items = new ArrayList<>(texts.length);
        for (String text : texts) {
            ChatMessage message = new ChatMessage();
            // Type 0, so they show as plain tutor text. They carry no lessonName or step.
            message.setType(0);
            message.setText(text);
            items.add(message);
        }
        return items;
    }
}

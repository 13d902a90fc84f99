package unnamed;

import com.quanodor.vasya.R;

import java.util.Random;

/**
 * The colour variant of the subscription button, picked once per install (an A/B test whose
 * variant name goes with purchase events). {@link #init} runs in VsApp.onCreate after AppSettings.
 */
public class ThemeUtils {

    /**
     * The three arrays are indexed together. Keep them the same length and in the same colour
     * order.
     */
    private static final String[] COLOR_NAMES = {"green", "orange", "blue"};
    private static final int[] SUBS_TEXT_COLORS = {R.color.subs_text_green, R.color.subs_text_orange, R.color.subs_text_blue};
    private static final int[] SUBS_BACKGROUNDS = {R.drawable.subs_button_green, R.drawable.subs_button_orange, R.drawable.subs_button_blue};
    private static int colorIndex;

    public static void init() {
        int index = AppSettings.getSubsColorIndex();
        // A stored index outside the arrays draws a new variant and saves it, so later starts keep
        // the same one.
        if (index < 0 || index >= COLOR_NAMES.length) {
            index = new Random().nextInt(COLOR_NAMES.length);
            AppSettings.setSubsColorIndex(index);
        }
        colorIndex = index;
    }

    public static String getColorName() {
        // Before init runs, colorIndex is 0, so this gives "green".
        return COLOR_NAMES[colorIndex];
    }

    /** The text colour of the chat's subscription button in this install's variant. */
    public static int getSubsTextColor() {
        return SUBS_TEXT_COLORS[colorIndex];
    }

    /** The background of the chat's subscription button in this install's variant. */
    public static int getSubsBackground() {
        return SUBS_BACKGROUNDS[colorIndex];
    }
}

package unnamed;

import java.util.Random;

/**
 * The colour variant of the subscription button, picked once per install (an A/B test whose
 * variant name goes with purchase events). {@link #init} runs in VsApp.onCreate after AppSettings.
 */
public class ThemeUtils {

    private static final String[] COLOR_NAMES = {"green", "orange", "blue"};
    private static int colorIndex;

    public static void init() {
        int index = AppSettings.getSubsColorIndex();
        if (index < 0 || index >= COLOR_NAMES.length) {
            index = new Random().nextInt(COLOR_NAMES.length);
            AppSettings.setSubsColorIndex(index);
        }
        colorIndex = index;
    }

    public static String getColorName() {
        return COLOR_NAMES[colorIndex];
    }
}

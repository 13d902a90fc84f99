package unnamed;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into "null", since Log does not accept a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Notes a named flag (for example that a screen's up navigation was used) in the log.
     */
    public static void saveFlag(String name, boolean value) {
        Log.d("Flag", name + "=" + value);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

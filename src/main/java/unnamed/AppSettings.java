package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in SharedPreferences. {@link #init} runs first in
 * VsApp.onCreate.
 */
public class AppSettings {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("vasya_settings", Context.MODE_PRIVATE);
    }

    public static boolean isOnboardingCompleted() {
        return prefs.getBoolean("onboarding_done", false);
    }

    public static void markOnboardingDone() {
        prefs.edit().putBoolean("onboarding_done", true).apply();
    }

    public static void markSignInReady() {
        prefs.edit().putBoolean("sign_in_ready", true).apply();
    }

    public static int getMaxLevel() {
        return prefs.getInt("max_level", 1);
    }

    public static void setMaxLevel(int level) {
        prefs.edit().putInt("max_level", level).apply();
    }

    /** "HH:mm", or "" when no reminder is set. */
    public static String getReminderTime() {
        return prefs.getString("reminder_time", "");
    }

    public static int getNotificationIndex() {
        return prefs.getInt("notification_index", 0);
    }

    public static void setNotificationIndex(int index) {
        prefs.edit().putInt("notification_index", index).apply();
    }
}

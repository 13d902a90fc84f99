package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in SharedPreferences. {@link #init} runs first in
 * VsApp.onCreate.
 */
public class AppSettings {

    /**
     * This is null until init. Any getter or setter called before init throws a
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Stored values sit under this file name and the keys below. Renaming either makes old
        // values read as the defaults.
        prefs = context.getSharedPreferences("vasya_settings", Context.MODE_PRIVATE);
    }

    public static boolean isOnboardingCompleted() {
        return prefs.getBoolean("onboarding_done", false);
    }

    public static void markOnboardingDone() {
        // apply() changes the in-memory value at once and writes to disk later, so the next read
        // already sees true.
        prefs.edit().putBoolean("onboarding_done", true).apply();
    }

    public static void markSignInReady() {
        prefs.edit().putBoolean("sign_in_ready", true).apply();
    }

    public static int getMaxLevel() {
        // Level 1 before anything is stored.
        return prefs.getInt("max_level", 1);
    }

    public static void setMaxLevel(int level) {
        prefs.edit().putInt("max_level", level).apply();
    }

    /** "HH:mm", or "" when no reminder is set. */
    public static String getReminderTime() {
        return prefs.getString("reminder_time", "");
    }

    public static void setReminderTime(String time) {
        prefs.edit().putString("reminder_time", time).apply();
    }

    public static int getNotificationIndex() {
        return prefs.getInt("notification_index", 0);
    }

    public static void setNotificationIndex(int index) {
        prefs.edit().putInt("notification_index", index).apply();
    }

    /** The push_id of the last release push shown, 0 before the first. */
    public static int getLastPushId() {
        return prefs.getInt("last_push_id", 0);
    }

    public static void setLastPushId(int pushId) {
        prefs.edit().putInt("last_push_id", pushId).apply();
    }

    // Playback and chat settings, changed on the profile page.

    /** Recorded voice (online playback) rather than text-to-speech. */
    public static boolean isOnlinePlaybackEnabled() {
        // Defaults are online playback on and auto speak on. Auto advance is off.
        return prefs.getBoolean("online_playback", true);
    }

    public static void setOnlinePlaybackEnabled(boolean enabled) {
        prefs.edit().putBoolean("online_playback", enabled).apply();
    }

    public static boolean isAutoSpeakEnabled() {
        return prefs.getBoolean("auto_speak", true);
    }

    public static void setAutoSpeakEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_speak", enabled).apply();
    }

    public static boolean isAutoAdvanceEnabled() {
        return prefs.getBoolean("auto_advance", false);
    }

    public static void setAutoAdvanceEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_advance", enabled).apply();
    }

    /**
     * Stored as a float. The profile bar writes 0.5 to 2.0 in steps of 0.1.
     */
    public static void setSpeechRate(float rate) {
        prefs.edit().putFloat("speech_rate", rate).apply();
    }

    /** Chat text size in sp. */
    public static int getTextSize() {
        // 16 sp by default. The profile bar keeps it within 12 to 24.
        return prefs.getInt("text_size", 16);
    }

    public static void setTextSize(int size) {
        prefs.edit().putInt("text_size", size).apply();
    }

    /** How fast the tutor's replies come: a factor of 1 (slowest) and up. */
    public static int getDefaultSpeed() {
        // The profile bar keeps it within 1 to 5.
        return prefs.getInt("reply_speed", 1);
    }

    public static void setDefaultSpeed(int speed) {
        prefs.edit().putInt("reply_speed", speed).apply();
    }

    /** Voice speed for spoken phrases and played clips; 1 is normal. */
    public static float getSpeechRate() {
        return prefs.getFloat("speech_rate", 1.0f);
    }

    /** The subscription button's colour variant (ThemeUtils), -1 until one is picked. */
    public static int getSubsColorIndex() {
        return prefs.getInt("subs_color_index", -1);
    }

    public static void setSubsColorIndex(int index) {
        prefs.edit().putInt("subs_color_index", index).apply();
    }

    /** Set after lesson content was fetched from the server and stored. */
    public static void setContentUpdated() {
        prefs.edit().putBoolean("content_updated", true).apply();
    }

    /** True once a content update has stored the server's lessons. */
    public static boolean hasAllLessons() {
        // This reads the same "content_updated" key that setContentUpdated writes.
        return prefs.getBoolean("content_updated", false);
    }

    /** The practice page's intro card, shown until turned off. */
    public static boolean isFirstMessageDisabled() {
        // Here true means hidden. The skip, share and insta flags below use true to mean shown.
        return prefs.getBoolean("first_message_disabled", false);
    }

    public static void disableFirstMessage() {
        prefs.edit().putBoolean("first_message_disabled", true).apply();
    }

    /** The hint that a hard exercise can be skipped, shown after a wrong spoken answer until turned off. */
    public static boolean shouldShowSkipHint() {
        // True means the hint is shown. disableSkipHint stores false.
        return prefs.getBoolean("skip_hint", true);
    }

    public static void disableSkipHint() {
        prefs.edit().putBoolean("skip_hint", false).apply();
    }

    /** After a message is added to favourites, the dialog that offers to share: until turned off. */
    public static boolean shouldShowShareDialog() {
        return prefs.getBoolean("share_reminders", true);
    }

    public static void setNoMoreShareReminders() {
        prefs.edit().putBoolean("share_reminders", false).apply();
    }

    /** The hint on how a picture goes to the Instagram feed, shown until it has been read once. */
    public static boolean isInstaHintEnabled() {
        return prefs.getBoolean("insta_hint", true);
    }

    public static void disableInstaHint() {
        prefs.edit().putBoolean("insta_hint", false).apply();
    }
}

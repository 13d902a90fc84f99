package unnamed;

import android.provider.Settings;

import com.google.api.services.drive.model.File;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quanodor.vasya.VsApp;

/**
 * The highest lesson level this user has reached. Seeded from AppSettings at start; Drive and the
 * Parse class MaxLevels (one row per device, keyed by ANDROID_ID) can raise it.
 */
public class MaxLevelStore {

    /**
     * Created on first use; getInstance is synchronized so every caller gets the same object.
     */
    private static MaxLevelStore instance;
    /**
     * Volatile: written in refresh's callback and read from any thread.
     */
    private volatile int maxLevel;
    /** All content open whatever the subscription (the wall game draws from every phrase). */
    public volatile boolean unlocked;

    public static synchronized MaxLevelStore getInstance() {
        if (instance == null) {
            instance = new MaxLevelStore();
        }
        return instance;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }


    /**
     * What a saved level (the max reached, or the Drive backup) offers a learner now at
     * currentLevel, with lessonCount lessons on the device: 2 the saved level's lesson is not on
     * the device; 3 nothing higher is saved; 1 the learner is at the first lesson, so the saved
     * level can be taken over as it is; 0 the saved level is higher than the current one.
     */
    public static int resolveOption(int currentLevel, int savedLevel, long lessonCount) {
        // This check comes first, so a missing lesson wins even when the saved level is also
        // higher. Example with 10 lessons: current 5, saved 12 gives 2; current 5, saved 4 gives
        // 3; current 1, saved 8 gives 1; current 5, saved 8 gives 0.
        if (savedLevel > lessonCount) {
            return 2;
        }
        if (savedLevel <= currentLevel) {
            return 3;
        }
        return currentLevel <= 1 ? 1 : 0;
    }

    /** The Drive backup file of a level is named with the level number. */
    public static int getLevelFromFile(File file) {
        // Surrounding spaces are dropped, so " 12 " gives 12; any other name throws
        // NumberFormatException.
        return Integer.parseInt(file.getName().trim());
    }

    /** Asks Parse for this device's lastMax; a higher value than the one known replaces it. */
    public void refresh() {
        // Keyed by the device's ANDROID_ID, so the level follows the device, not an account.
        String id = Settings.Secure.getString(VsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("MaxLevels");
        query.whereEqualTo("userUUID", id);
        query.findInBackground((objects, e) -> {
            // Only the first row counts; an empty result changes nothing and logs nothing.
            if (e == null && !objects.isEmpty()) {
                int lastMax = objects.get(0).getInt("lastMax");
                // The level only rises here; a lower server value never replaces the known one.
                if (lastMax > maxLevel) {
                    setMaxLevel(lastMax);
                }
            } else if (e != null) {
                Logger.log("MaxLevelStore", "refresh failed: " + e.getLocalizedMessage());
            }
        });
    }
}

package unnamed;

import android.content.Context;

/** Opens an editor on the app's downloaded files (see PlaybackEditor). */
public class PlaybackStorage {

    /**
     * Each call gives a fresh editor; putInt must come before apply.
     */
    public static PlaybackEditor open(Context context) {
        return new PlaybackEditor(context);
    }
}

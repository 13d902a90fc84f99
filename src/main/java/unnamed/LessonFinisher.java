package unnamed;

import android.app.Activity;

import com.quanodor.vasya.R;

/**
 * Closes a screen opened over the lesson chat, sliding it down as a back press does.
 */
public class LessonFinisher {

    public static void finish(Activity activity) {
        activity.finish();
        // Called right after finish(), so this animation replaces the default closing one.
        activity.overridePendingTransition(R.anim.empty, R.anim.down_out);
    }
}

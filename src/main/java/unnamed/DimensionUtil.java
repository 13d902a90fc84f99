/*
 * Pixel helpers that take the physical screen size from an activity's default display and turn dp
 * values into whole pixels for the current density.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;

/**
 * Screen size and dp conversion.
 */
public class DimensionUtil {

    public static Size getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(float dp, Context context) {
        // applyDimension multiplies dp by the display density, and the result is rounded to the
        // nearest pixel. For example, 10 dp at density 2.625 gives 26.25, which rounds to 26 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}

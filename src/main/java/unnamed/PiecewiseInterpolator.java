/*
 * Maps an input between 0 and 1 onto evenly spaced sample values by straight-line interpolation,
 * returning exactly 0 and 1 at or past the ends.
 */
package unnamed;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = 1.0F / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0F) {
            return 1.0F;
        } else if (input <= 0F) {
            return 0f;
        } else {
            // With five values and step 0.25, input 0.6 gives position 2 and weight 0.4 toward
            // values[3].
            final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
            final float arraySegment = input - (position * step);
            final float normalizedSegment = arraySegment / step;

            return values[position] + normalizedSegment * (values[position + 1] - values[position]);
        }
    }
}

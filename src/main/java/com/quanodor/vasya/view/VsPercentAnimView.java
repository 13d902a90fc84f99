/*
 * Draws a horizontal progress bar: the part up to percent of the width uses the primary color with
 * rounded left corners, and the rest uses the track color. Percent and corner radius come from
 * styled attributes. Both colors start from app colors resolved when the view is built. setPercent
 * redraws, while the color setters take effect only on the next draw.
 */
package com.quanodor.vasya.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

public class VsPercentAnimView extends View {
    /**
     * Resolved through the application context at field initialisation, before the constructor
     * body runs.
     */
    final int accentColor = ContextCompat.getColor(VsApp.getAppContext(), R.color.color_on);
    final int trackColor = ContextCompat.getColor(VsApp.getAppContext(), R.color.color_off_progress);
    private float radius;
    private int color;
    private int secondaryColor;
    private float percent;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint whitePaint;
    public VsPercentAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a =
                    context
                            .getTheme()
                            .obtainStyledAttributes(
                                    attrs, com.quanodor.vasya.StyleableAttrs.PERCENT_ANIM_VIEW, 0, 0);
            try {
                // The defaults 50 and 5 apply only when attrs is given but lacks the attribute;
                // without attrs both stay 0.
                percent = a.getFloat(0, 50.0F);
                radius = a.getFloat(1, 5.0F);
            } finally {
                a.recycle();
            }
        }

        // Both minimums are in pixels, not dp.
        setMinimumWidth(250);
        setMinimumHeight(5);
        color = accentColor;
        secondaryColor = trackColor;
        progressPaint = new Paint();
        trackPaint = new Paint();
        whitePaint = new Paint();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        progressPaint.setColor(color);
        trackPaint.setColor(secondaryColor);
        whitePaint.setColor(Color.WHITE);

        // percent is on a 0–100 scale, so the fill ends at width × percent / 100. For example,
        // width 500 and percent 40 end it at x = 200, and with radius 5 this condition needs a
        // percent above 1.
        if (percent / 100 * getWidth() > radius) {

            // The circles sit one radius in from the top-left and bottom-left corners, with
            // rectangles between them. Each left corner square of side radius is painted only
            // inside its circle, which rounds those corners. For example, with height 20 and
            // radius 5: the top strip covers y 0–5 from x 5, the middle y 5–15 from x 0, and the
            // bottom strip y 15–20 from x 5.
            canvas.drawCircle(radius, radius, radius, progressPaint);
            canvas.drawRect(radius, 0, getWidth() * (percent / 100), radius, progressPaint);
            canvas.drawRect(0, radius, getWidth() * (percent / 100), getHeight() - radius, progressPaint);

            canvas.drawCircle(radius, getHeight() - radius, radius, progressPaint);
            canvas.drawRect(radius, getHeight() - radius, getWidth() * (percent / 100), getHeight(), progressPaint);
            // The track runs from the end of the progress to the full width, over the full height.
            canvas.drawRect(getWidth() * (percent / 100), 0, getWidth(), getHeight(), trackPaint);
        }
        else {
            canvas.drawCircle(radius, radius, radius, progressPaint);
            canvas.drawRect(radius, 0, getWidth() * (percent / 100), radius, progressPaint);
            canvas.drawRect(0, radius, getWidth() * (percent / 100), getHeight() - radius, progressPaint);

            canvas.drawCircle(radius, getHeight() - radius, radius, progressPaint);
            canvas.drawRect(radius, getHeight() - radius, getWidth() * (percent / 100), getHeight(), progressPaint);
            canvas.drawRect(getWidth() * (percent / 100), 0, getWidth(), getHeight(), trackPaint);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /**
     * Redraws and re-lays out; setColor and setSecondaryColor do not trigger a redraw themselves.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
        requestLayout();
    }
}

/*
 * A RelativeLayout item inflated from view_six_pack, holding a caption and an oval, in one of two
 * states. activate and deactivate swap the caption color and the oval drawable, and record the
 * state that isSelected reports. The constructor stores the text and calls setup, which passes
 * null attributes to applyAttributes. That inflates the layout, shows the text and starts
 * activated.
 */
package com.quanodor.vasya.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanodor.vasya.R;

public class SixPackView extends RelativeLayout {

    private int captionSize;
    private String text;
    /**
     * Starts true, so a newly built view is activated during inflation.
     */
    private boolean selected = true;
    private TextView tv;
    private View rlOval;

    public SixPackView(Context context, String text) {
        super(context);
        this.text = text;
        setup(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // initial setup using attributes required
        if (attrs != null) {
            TypedArray a =
                    context
                            .getTheme()
                            .obtainStyledAttributes(
                                    attrs, com.quanodor.vasya.StyleableAttrs.SIX_PACK_VIEW, 0, 0);
            try {
                // Attribute indexes: 0 is the selected flag (default true), 1 the caption text
                // (null when absent) and 2 the caption size in pixels (0 when absent).
                this.text = a.getString(1);
                this.selected = a.getBoolean(0, true);
                this.captionSize = a.getDimensionPixelSize(2, 0);
            } finally {
                a.recycle();
            }
        }
        // inflate views
        RelativeLayout.inflate(getContext(), R.layout.view_six_pack, this);
        this.tv = findViewById(R.id.tvCaption);
        this.rlOval = findViewById(R.id.rlOval);

        if (text != null) {
            this.tv.setText(text);
        }
        if (this.selected) {
            activate();
        }
        // A size of 0 keeps the caption size from the layout; any other size is applied in pixels,
        // not sp.
        if (this.captionSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.captionSize);
        }
    }

    private void setup(Context context) {
        applyAttributes(context, null);
    }

    public void deactivate() {
        this.selected = false;
        this.tv.setTextColor(

                ContextCompat.getColor(this.getContext(), R.color.color_sixpack_off));
        rlOval.setBackgroundResource(R.drawable.view_sixpack_off);
        this.requestLayout();
    }

    public void activate() {
        this.selected = true;
        tv.setTextColor(

                ContextCompat.getColor(this.getContext(), R.color.color_sixpack_on));
        rlOval.setBackgroundResource(R.drawable.view_sixpack_on);
        this.requestLayout();
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setText(String text) {
        this.text = text;
        this.requestLayout();
    }
}

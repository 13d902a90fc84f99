package com.quanodor.vasya.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

/**
 * Shows its text lower-cased with scaled non-breaking spaces between characters, while getText
 * still returns the unmodified source text.
 */
public class LetterSpacingTextView extends androidx.appcompat.widget.AppCompatTextView {
    private float letterSpacing = 0.2f;
    private CharSequence sourceText;

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text set during super construction ran through the overridden setText, which kept
        // it in sourceText (a field with no initialiser keeps it); it is spaced again here with
        // the attributes' spacing.
        readAttributes(context, attrs);
        applySpacing();
        invalidate();
    }

    private void applySpacing() {
        // Null text leaves the display unchanged.
        if (this.sourceText == null) return;

        StringBuilder builder = new StringBuilder();

        // lower-cased letters separated by non-breaking spaces
        for (int i = 0; i < this.sourceText.length(); i++) {
            builder.append(("" + this.sourceText.charAt(i)).toLowerCase());
            if (i + 1 < this.sourceText.length()) {
                // Non-breaking spaces keep the word from wrapping at the inserted gaps.
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        // the separators sit at the odd positions; scale them to the spacing
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // The scale is (spacing + 1) / 10; the default 0.2 gives 0.12 of a normal space
                // width.
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls super directly, because this class's setText would overwrite sourceText with the
        // spaced string.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.quanodor.vasya.StyleableAttrs.LETTER_SPACING_TEXT_VIEW, 0, 0);
            try {
                letterSpacing = typedArray.getFloat(0, 0.2f);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public CharSequence getText() {
        return sourceText;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        sourceText = text;
        applySpacing();
    }
}

/*
 * Replacement span that draws its text with the paint it is given and adds an underline in its own
 * colour; its width is the measured text, rounded.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Draws its text as it is and underlines it in the given colour. */
public class UnderlineColorSpan extends ReplacementSpan {

    private final int color;

    public UnderlineColorSpan(int color) {
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        int textColor = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        float width = paint.measureText(text, start, end);
        // The line sits half the descent below the baseline y, and its stroke is a twelfth of the
        // text size but at least 1px, so 24px text gives a 2px line.
        float lineY = y + paint.descent() / 2;
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 12));
        canvas.drawLine(x, lineY, x + width, lineY, paint);
        // Colour and stroke width are restored because the paint is shared with the rest of the
        // line.
        paint.setColor(textColor);
        paint.setStrokeWidth(strokeWidth);
    }
}

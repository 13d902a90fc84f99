/*
 * Draws a horizontally centred row of equal circles, one per page, and paints the one at
 * currentPage with the selected colour. The radius and gap are fixed in dp at construction.
 * setPageIndicators changes the count and so re-measures, while setCurrentPage only redraws.
 */
package com.quanodor.vasya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quanodor.vasya.R;

/**
 * A row of dots, one per page, with the current page's dot filled. It keeps no state across
 * recreation; the owner saves and restores the current page.
 */
public class CircleIndicatorView extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int currentPage;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 4 dp radius and an 8 dp gap; at density 2 these are 8 px and 16 px.
        radius = 4 * density;
        gap = 8 * density;
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.indicator_selected));
        paint.setColor(ContextCompat.getColor(context, R.color.indicator_unselected));
    }

    public void setPageIndicators(int count) {
        pageCount = count;
        requestLayout();
        // The measured width depends on the count, so a layout pass is requested as well as a
        // redraw.
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, three pages need 3 * 16 + 2 * 16 = 80 px plus horizontal padding; zero
        // pages need only the padding. resolveSize then fits this to the parent's spec.
        int width = (int) Math.ceil(pageCount * 2 * radius + Math.max(pageCount - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The row is centred in the view.
        float rowWidth = pageCount * 2 * radius + Math.max(pageCount - 1, 0) * gap;
        // This is the first circle's centre, which lies half a row-width left of the middle plus
        // one radius.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0 to pageCount - 1 leaves every dot unselected.
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : paint);
            x += 2 * radius + gap;
        }
    }
}

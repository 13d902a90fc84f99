package unnamed;

import android.graphics.Point;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a collection of items rotating around a common point.
 */
public class RotatingPointsAnimator implements FrameAnimation {

    private final List<Point> points;
    private final int centerX;
    private final int centerY;
    private final List<RectBounds> items;
    private long startTime;
    private boolean running;

    /**
     * Constructs a {@link RotatingPointsAnimator} given a collection of points to rotate and a
     * point to rotate around.
     *
     * @param items the views to animate
     * @param x     the x component for the center point to rotate around
     * @param y     the y component for the center point to rotate around
     */
    public RotatingPointsAnimator(List<RectBounds> items, int x, int y) {
        // Initialize the set of points to rotate around the specified point (x, y)
        centerX = x;
        centerY = y;
        this.items = items;

        // Start positions are copied once; every frame rotates from them, so rounding errors never
        // accumulate.
        points = new ArrayList<>();
        for (RectBounds star : items) {
            points.add(new Point(star.getX(), star.getY()));
        }
    }

    /**
     * Offset growing from 0 to 40 degrees per index during the first second.
     */
    private float easeInOffset(long timeInMillis, int index) {
        // Input is elapsed / 1000, so elapsed 0 to 1000 ms spans 0 to 40 × index degrees.
        return new AccelerateDecelerateInterpolator().getInterpolation(timeInMillis / 1000f) * (40f * index);
    }

    /**
     * Offset shrinking from 40 degrees per index back to 0 during the second second.
     */
    private float easeOutOffset(long timeInMillis, int index) {
        // 40 × index at 1000 ms, 0 at 2000 ms; e.g. index 2 at 1500 ms gives 80 − 0.5 × 80 = 40.
        float time = -new AccelerateDecelerateInterpolator().getInterpolation((timeInMillis - 1000L) / 1000f);
        float maxOffset = index * 40f;
        return maxOffset + time * maxOffset;
    }

    /**
     * Rotates a point around the center point given an angle and moves the item
     * to the resulting co-ordinates.
     *
     * @param rect  the item to move
     * @param angle angle in degrees to rotate around the center
     * @param point the original position of the item
     */
    private void rotatePoint(RectBounds rect, double angle, Point point) {
        double radians = Math.toRadians(angle);
        double r1 = Math.sin(radians);
        double r2 = Math.cos(radians);

        final int translatedX = point.x - centerX;

        // Rotation about the center; casting to int truncates toward zero.
        int newX = (int) (translatedX * r2 - (point.y - centerY) * r1);
        int newY = (int) ((point.x - centerX) * r1 + (point.y - centerY) * r2);
        rect.setX(centerX + newX);
        rect.setY(centerY + newY);
        rect.updateBounds();
    }

    @Override
    public void update() {
        if (!running) {
            return;
        }

        long time = System.currentTimeMillis();
        long time2 = time;
        // Moves the start forward one 2000 ms cycle per frame, keeping elapsed within a cycle
        // after a normal frame gap.
        if (time2 - startTime > 2000L) startTime += 2000L;
        // Two full turns per cycle; e.g. 500 ms elapsed gives 180 degrees.
        long elapsed = time2 - startTime;

        // Degrees to rotate.  Multiply by 720 to run two rotations in the allotted time.
        float durationDegrees = elapsed / 2000f * 720f;

        // Iterate through all the items. Later items rotate relative to the first one
        int index = 0;
        for (RectBounds star : items) {
            // Offset angle (in degrees) to rotate by
            float offset = 0f;
            if (index > 0) {
                // The offset angle grows during the first second and shrinks back
                // to 0 during the second one.

                if (elapsed > 1000) {
                    // Earlier items get larger offsets; with 4 items, index 1 peaks at 120 degrees
                    // and index 3 at 40.
                    float ratio = items.size() - index;

                    offset = easeOutOffset(elapsed, (int) ratio);
                } else {
                    float ratio = items.size() - index;
                    offset = easeInOffset(elapsed, (int) ratio);
                }
                // Rotate the item by a calculated degree
                rotatePoint(star, durationDegrees + offset, points.get(index));
            } else {
                // The first item doesn't rotate additional degrees
                rotatePoint(star, durationDegrees, points.get(index));
            }

            index++;
        }
    }

    @Override
    public void start() {
        running = true;
        // The cycle starts here; update does nothing until start is called.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void stop() {
        running = false;
    }
}

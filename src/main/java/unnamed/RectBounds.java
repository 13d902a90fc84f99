/*
 * Tracks a box by its centre point and size, plus a RectF spanning halfWidth on each side
 * horizontally and height / 2 above and below. The setters change only the fields; updateBounds
 * must be called to move the RectF, which stays the same object for the instance's life.
 */
package unnamed;

import android.graphics.RectF;

public class RectBounds {
    private int width, height, initialX, initialY, x, y, halfWidth;
    private final RectF bounds;

    /**
     * Parameters take height before width; initialX and initialY keep the starting centre.
     */
    public RectBounds (int x, int y, int height, int width, int halfWidth) {
        this.x = x;
        this.y = y;
        this.halfWidth = halfWidth;

        this.initialX = x;
        this.initialY = y;

        this.width = width;
        this.height = height;

        // Integer division rounds height down, so height 5 spans y - 2 to y + 2. The horizontal
        // extent comes from halfWidth; width is only stored.
        this.bounds = new RectF(
                x - halfWidth,
                y - height / 2,
                x + halfWidth,
                y + height / 2
        );
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getHalfWidth() {
        return halfWidth;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getInitialX() {
        return initialX;
    }

    public int getInitialY() {
        return initialY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void updateBounds(){
        this.bounds.set(
                x - halfWidth,
                y - height / 2,
                x + halfWidth,
                y + height / 2
        );
    }
}

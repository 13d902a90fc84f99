package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card over around its vertical axis: in the first half the front turns away, at the
 * half-way point the front is hidden and the back shown, and the back turns in. reverse() turns
 * the card from the back to the front. depth is how far the card moves away from the viewer at
 * the middle of the turn.
 */
public class FlipAnimation extends Animation {

    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private final float depth;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(View front, View back, float depth) {
        this.fromView = front;
        this.toView = back;
        this.depth = depth;
        // One full turn takes 500 ms.
        setDuration(500);
        // The matrix is dropped at the end, but the visibility swap made during the turn remains.
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Calling this twice swaps the views back, but forward stays false.
     */
    public void reverse() {
        forward = false;
        View swap = toView;
        toView = fromView;
        fromView = swap;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the view's own centre, taken from its size on each initialize.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle runs from 0 to 180. From halfway on, 180 is subtracted so the back turns in
        // from -90 to 0 and is not shown mirrored. For example, at 0.75 the angle is 135 - 180 =
        // -45.
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            // Visibility is set on every frame from halfway on, so the back stays shown at the
            // end.
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        if (forward) {
            // Forward and reverse turn in opposite directions.
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        // away from the viewer at the middle of the turn, back at its ends
        camera.translate(0f, 0f, depth * (float) Math.sin(Math.PI * interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin and back makes the rotation turn about the centre, not
        // the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}

/*
 * Drives one RectAnimator per given bounds as a group: each reset, start, stop and setProgress
 * call is forwarded to every animator in the order the bounds were given. The list is built once
 * in the constructor and never changes afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProgressAnimatorSet implements AnimationController {

    private final List<RectAnimator> animators;

    public ProgressAnimatorSet(List<RectBounds> rectBounds) {
        // An empty bounds list gives a set whose calls do nothing.
        animators = new ArrayList<>();
        for (RectBounds rectBound : rectBounds) {
            animators.add(new RectAnimator(rectBound));
        }
    }

    @Override
    public void reset() {
        for (RectAnimator animator : animators) {
            animator.reset();
        }
    }

    public void setProgress(float progress) {
        for (RectAnimator animator : animators) {
            animator.setProgress(progress);
        }
    }

    @Override
    public void start() {
        for (RectAnimator animator : animators) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        for (RectAnimator animator : animators) {
            animator.stop();
        }
    }
}

package unnamed;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * View-animation listener whose subclasses act when the animation ends; bind stores, weakly, the
 * view and the exercise that the end action works on.
 */
public class AnimationEndListener implements Animation.AnimationListener {

    /**
     * These start as empty references, so get() returns null before bind. End code must check
     * get() for null, since either object may have been collected.
     */
    public WeakReference<View> root = new WeakReference<>(null);
    public WeakReference<Exercise> exercise = new WeakReference<>(null);

    public void bind(View root, Exercise exercise) {
        this.root = new WeakReference<>(root);
        this.exercise = new WeakReference<>(exercise);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

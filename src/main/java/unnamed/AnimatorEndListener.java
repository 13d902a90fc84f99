package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Animator listener whose subclasses act when an animation ends. bind stores, weakly, the view
 * and the exercise that the end action works on, and which way the card turns.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {

    /**
     * These start empty until bind, and flipToFront is false.
     */
    public WeakReference<View> root = new WeakReference<>(null);
    public WeakReference<Exercise> exercise = new WeakReference<>(null);
    public boolean flipToFront;

    public void bind(View root, Exercise exercise, boolean flipToFront) {
        this.root = new WeakReference<>(root);
        this.exercise = new WeakReference<>(exercise);
        this.flipToFront = flipToFront;
    }
}

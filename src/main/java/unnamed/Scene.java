package unnamed;

import android.view.ViewGroup;

/**
 * A scene holds a scene root and a pending action that runs while the scene is the
 * current scene of its root.
 */
public class Scene {

    private ViewGroup mSceneRoot;
    private Runnable mPendingAction;

    /**
     * @param sceneRoot     The root of the hierarchy in which scene changes take place.
     * @param pendingAction The action runIfCurrent runs while this is the root's current scene.
     */
    public Scene(ViewGroup sceneRoot, Runnable pendingAction) {
        mSceneRoot = sceneRoot;
        mPendingAction = pendingAction;
    }

    /**
     * Returns the Scene set on the given view.
     *
     * @param view The View on which the Scene is set.
     */
    public static Scene getCurrent(ViewGroup view) {
        // The current scene is kept as a view tag; returns null when none is set.
        return (Scene) view.getTag(TransitionIds.CURRENT_SCENE);
    }

    /**
     * Sets the current scene for a root.
     *
     * @param sceneRoot The root of the hierarchy in which scene changes
     *                  and transitions will take place.
     * @param scene     The Scene to be set as the current scene on the
     *                  ViewGroup.
     */
    static void setCurrentScene(ViewGroup sceneRoot, Scene scene) {
        sceneRoot.setTag(TransitionIds.CURRENT_SCENE, scene);
    }

    /**
     * Runs the pending action if this is the current scene of its root.
     */
    public void runIfCurrent() {
        // Does nothing unless this scene is the one tagged on its root, compared by identity.
        if (getCurrent(mSceneRoot) != this) {
            return;
        }
        if (mPendingAction != null) {
            mPendingAction.run();
        }
    }
}

/*
 * Base fragment that forwards its lifecycle to a lazily created PresenterDelegate. Presenters are
 * created in onCreate, activated in onStart and onResume, saved and deactivated in
 * onSaveInstanceState, deactivated in onStop, and deactivated and destroyed in onDestroyView.
 * onDestroy uses the savedState flag to call finish only when the presenters will not be needed
 * again.
 */
package com.quanodor.vasya.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import unnamed.LifecycleFragment;
import unnamed.PresenterDelegate;

public class PresenterFragment extends LifecycleFragment {

    private PresenterDelegate presenterManager;
    private boolean savedState;

    public PresenterDelegate getPresenterManager() {
        if (presenterManager == null) {
            presenterManager = new PresenterDelegate<>(this);
        }
        return presenterManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenterManager().create(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There are three cases. A finishing activity always finishes the presenters. A destroy
        // that follows onSaveInstanceState keeps them for the recreated fragment and clears the
        // flag. Otherwise, removal of this fragment or of an ancestor decides.
        if (getActivity().isFinishing()) {
            getPresenterManager().finish();
        } else if (savedState) {
            savedState = false;
        } else {
            // presenters are destroyed only when this fragment or one of its parents is being removed
            boolean parentRemoving = false;
            // Walks up the parent chain and stops at the first ancestor that is being removed; a
            // child whose grandparent is being removed finishes even though its own isRemoving is
            // false.
            for (Fragment parent = this.getParentFragment(); !parentRemoving && parent != null; parent = parent.getParentFragment()) {
                parentRemoving = parent.isRemoving();
            }

            if (this.isRemoving() || parentRemoving) {
                getPresenterManager().finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenterManager().deactivate();
        getPresenterManager().destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here and in onStart means a fragment that returns to the foreground
        // after saving state can be finished again on removal.
        savedState = false;
        getPresenterManager().activate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
        getPresenterManager().saveState(outState);
        getPresenterManager().deactivate();
    }

    @Override
    public void onStart() {
        super.onStart();
        savedState = false;
        getPresenterManager().activate();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenterManager().deactivate();
    }
}

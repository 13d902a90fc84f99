/*
 * Ties a lazily created PresenterDelegate to the activity lifecycle. onCreate passes the saved
 * state to create, onStart and onResume activate, onSaveInstanceState saves and then deactivates,
 * and onStop deactivates. onDestroy calls destroy, then also calls finish when the activity is
 * finishing for good rather than being recreated.
 */
package com.quanodor.vasya.activity;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.PresenterDelegate;

/**
 * Extension of [BaseActivity] with support for presenters.
 */
public class PresenterActivity extends BaseActivity {

    private PresenterDelegate<? extends PresenterActivity> presenterDelegate;

    /**
     * Created on first use, so subclasses and every lifecycle callback share the same delegate for
     * this activity instance.
     */
    @SuppressWarnings("unchecked")
    public PresenterDelegate getPresenterDelegate() {
        if (presenterDelegate == null) {
            presenterDelegate = new PresenterDelegate(this);
        }
        return presenterDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenterDelegate().create(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenterDelegate().destroy();
        // isFinishing is false when the activity is only being recreated, for example on rotation,
        // so finish is skipped then.
        if (isFinishing()) {
            getPresenterDelegate().finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenterDelegate().activate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved before deactivating, so the delegate can still record the presenters'
        // current state.
        getPresenterDelegate().saveState(outState);
        getPresenterDelegate().deactivate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenterDelegate().activate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenterDelegate().deactivate();
    }
}

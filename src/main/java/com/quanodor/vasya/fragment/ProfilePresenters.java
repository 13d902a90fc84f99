package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.PresenterBinding;
import unnamed.TaskBase;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;
import unnamed.ViewUnbinder;

/**
 * Supplies the single ViewUnbinder binding for VsProfileFragment.
 */
public class ProfilePresenters extends PresenterProvider<VsProfileFragment> {

    @Override
    public List<PresenterBinding<VsProfileFragment>> getBindings() {
        List<PresenterBinding<VsProfileFragment>> bindings = new ArrayList<>(1);
        bindings.add(new ProfilePresenter());
        return bindings;
    }

    public class ProfilePresenter extends PresenterBinding<VsProfileFragment> {
        public ProfilePresenter() {
            super("presenter", PresenterScope.LOCAL, null, ViewUnbinder.class);
        }

        @Override
        public void bind(VsProfileFragment component, TaskBase presenter) {
            // The presenter has a field of its own, apart from the unbinder field
            // inherited from BaseVsFragment.
            component.presenter = (ViewUnbinder) presenter;
        }

        @Override
        public TaskBase<?> create(VsProfileFragment component) {
            return new ViewUnbinder();
        }
    }
}

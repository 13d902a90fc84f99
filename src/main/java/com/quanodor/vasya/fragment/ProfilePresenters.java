package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Presenter;
import unnamed.PresenterBinding;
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
        public void bind(VsProfileFragment component, Presenter presenter) {
            // The presenter goes into unbinder2, which is separate from the unbinder field
            // inherited from BaseVsFragment.
            component.unbinder2 = (ViewUnbinder) presenter;
        }

        @Override
        public Presenter<?> create(VsProfileFragment component) {
            return new ViewUnbinder();
        }
    }
}

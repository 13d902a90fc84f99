/*
 * Registers the presenter VsProfileFragment needs. getBindings returns a new list holding one
 * LOCAL-scoped binding named presenter; its create makes a ProfilePresenter, and its bind stores
 * it in the fragment's presenter field.
 */
package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;
import unnamed.ProfilePresenter;

/**
 * Supplies the single ProfilePresenter binding for VsProfileFragment.
 */
public class ProfilePresenters extends PresenterProvider<VsProfileFragment> {

    @Override
    public List<PresenterBinding<VsProfileFragment>> getBindings() {
        List<PresenterBinding<VsProfileFragment>> bindings = new ArrayList<>(1);
        bindings.add(new ProfilePresenterBinding());
        return bindings;
    }

    public class ProfilePresenterBinding extends PresenterBinding<VsProfileFragment> {
        public ProfilePresenterBinding() {
            super("presenter", PresenterScope.LOCAL, null, ProfilePresenter.class);
        }

        @Override
        public void bind(VsProfileFragment component, Presenter presenter) {
            // Unchecked cast: a presenter of any class other than ProfilePresenter, the class
            // given to super, throws ClassCastException.
            component.presenter = (ProfilePresenter) presenter;
        }

        @Override
        public Presenter<?> create(VsProfileFragment component) {
            return new ProfilePresenter();
        }
    }
}

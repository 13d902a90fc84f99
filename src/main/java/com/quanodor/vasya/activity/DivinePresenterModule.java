/*
 * Supplies one presenter binding for DivineActivity. create builds a new DivinePresenter, and bind
 * casts a given presenter to DivinePresenter and stores it in the activity's presenter field.
 * getBindings returns a new one-element list on each call, so callers never share the list.
 */
package com.quanodor.vasya.activity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DivinePresenter;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

public class DivinePresenterModule extends PresenterProvider<DivineActivity> {
    @Override
    public List<PresenterBinding<DivineActivity>> getBindings() {
        List<PresenterBinding<DivineActivity>> list = new ArrayList<>(1);
        list.add(new DivinePresenterBinding());
        return list;
    }

    public class DivinePresenterBinding extends PresenterBinding<DivineActivity> {

        public DivinePresenterBinding() {
            // The base binding receives the name "presenter", local scope, a null argument and the
            // DivinePresenter class; the name matches the activity field that bind fills.
            super("presenter", PresenterScope.LOCAL, null, DivinePresenter.class);
        }

        @Override
        public void bind(DivineActivity target, Presenter presenter) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.presenter = (DivinePresenter) presenter;
        }

        @Override
        public Presenter<?> create(DivineActivity target) {
            return new DivinePresenter();
        }
    }
}

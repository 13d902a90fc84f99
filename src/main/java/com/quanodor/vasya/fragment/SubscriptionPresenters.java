/*
 * Gives SubscriptionFragment one LOCAL-scoped presenter named presenter. create builds a new
 * StateListener, and bind stores the presenter it is handed in the fragment's listener field.
 */
package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;
import unnamed.StateListener;

public class SubscriptionPresenters extends PresenterProvider<SubscriptionFragment> {

    @Override
    public List<PresenterBinding<SubscriptionFragment>> getBindings() {
        List<PresenterBinding<SubscriptionFragment>> bindings = new ArrayList<>(1);
        bindings.add(new SubscriptionPresenterBinding());
        return bindings;
    }

    public class SubscriptionPresenterBinding extends PresenterBinding<SubscriptionFragment> {
        public SubscriptionPresenterBinding() {
            super("presenter", PresenterScope.LOCAL, null, StateListener.class);
        }

        @Override
        public void bind(SubscriptionFragment component, Presenter presenter) {
            // The cast requires the presenter to be the StateListener class passed to super; any
            // other type throws ClassCastException.
            component.listener = (StateListener) presenter;
        }

        @Override
        public Presenter<?> create(SubscriptionFragment component) {
            return new StateListener();
        }
    }
}

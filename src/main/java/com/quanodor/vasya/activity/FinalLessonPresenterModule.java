/*
 * Supplies one presenter binding for FinalLessonActivity. create builds a new LessonUpdater, and
 * bind casts a given presenter to LessonUpdater and stores it in the activity's presenter field.
 * getBindings returns a fresh one-element list on each call.
 */
package com.quanodor.vasya.activity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LessonUpdater;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

public class FinalLessonPresenterModule extends PresenterProvider<FinalLessonActivity> {
    @Override
    public List<PresenterBinding<FinalLessonActivity>> getBindings() {
        List<PresenterBinding<FinalLessonActivity>> list = new ArrayList<>(1);
        list.add(new FinalLessonPresenterBinding());
        return list;
    }

    public class FinalLessonPresenterBinding extends PresenterBinding<FinalLessonActivity> {

        public FinalLessonPresenterBinding() {
            // The binding is registered as "updatingPresenter" with local scope, but bind writes
            // to the activity's presenter field.
            super("updatingPresenter", PresenterScope.LOCAL, null, LessonUpdater.class);
        }

        @Override
        public void bind(FinalLessonActivity target, Presenter presenter) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.presenter = (LessonUpdater) presenter;
        }

        @Override
        public Presenter<?> create(FinalLessonActivity target) {
            return new LessonUpdater();
        }
    }
}

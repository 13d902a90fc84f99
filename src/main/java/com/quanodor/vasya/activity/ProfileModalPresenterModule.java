/*
 * Supplies one presenter binding for ProfileModalActivity. create builds a new LessonUpdater, and
 * bind casts a given presenter to LessonUpdater and stores it in the activity. getBindings returns
 * a fresh one-element list on each call, so callers get their own list.
 */
package com.quanodor.vasya.activity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LessonUpdater;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

public class ProfileModalPresenterModule extends PresenterProvider<ProfileModalActivity> {
    @Override
    public List<PresenterBinding<ProfileModalActivity>> getBindings() {
        List<PresenterBinding<ProfileModalActivity>> list = new ArrayList<>(1);
        list.add(new ProfileModalPresenterBinding());
        return list;
    }

    public class ProfileModalPresenterBinding extends PresenterBinding<ProfileModalActivity> {

        public ProfileModalPresenterBinding() {
            // Same name and presenter type as the FinalLesson binding, but the instance goes into
            // the updatingPresenter field.
            super("updatingPresenter", PresenterScope.LOCAL, null, LessonUpdater.class);
        }

        @Override
        public void bind(ProfileModalActivity target, Presenter presenter) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.updatingPresenter = (LessonUpdater) presenter;
        }

        @Override
        public Presenter<?> create(ProfileModalActivity target) {
            return new LessonUpdater();
        }
    }
}

package com.quanodor.vasya.activity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LessonUpdater;
import unnamed.PresenterBinding;
import unnamed.PresenterModule;
import unnamed.Scope;
import unnamed.TaskBase;

/**
 * Supplies the single LessonUpdater binding for ProfileModalActivity.
 */
public class ProfileModalPresenterModule extends PresenterModule<ProfileModalActivity> {
    @Override
    public List<PresenterBinding<ProfileModalActivity>> bindings() {
        List<PresenterBinding<ProfileModalActivity>> list = new ArrayList<>(1);
        list.add(new ProfileModalPresenterBinding());
        return list;
    }

    public class ProfileModalPresenterBinding extends PresenterBinding<ProfileModalActivity> {

        public ProfileModalPresenterBinding() {
            // Same name and presenter type as the FinalLesson binding, but the instance goes into
            // the driveHelper field.
            super("updatingPresenter", Scope.LOCAL, null, LessonUpdater.class);
        }

        @Override
        public void bind(ProfileModalActivity target, TaskBase presenter) {
            // The cast holds because create always returns a LessonUpdater.
            target.driveHelper = (LessonUpdater) presenter;
        }

        @Override
        public TaskBase<?> create(ProfileModalActivity target) {
            return new LessonUpdater();
        }
    }
}

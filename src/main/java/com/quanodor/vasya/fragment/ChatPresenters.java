/*
 * Declares the two presenters VsChatFragment receives from the presenter framework: a
 * MediaDownloader under loadingPresenter and a LessonUpdater under updatingPresenter, both in
 * LOCAL scope. In each inner binding, create builds a new presenter and bind casts a given one
 * into the fragment's matching field.
 */
package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LessonUpdater;
import unnamed.MediaDownloader;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

public class ChatPresenters extends PresenterProvider<VsChatFragment> {

    @Override
    public List<PresenterBinding<VsChatFragment>> getBindings() {
        List<PresenterBinding<VsChatFragment>> bindings = new ArrayList<>(2);
        // The loading binding is added first, so it comes before the updating one in the returned
        // list.
        bindings.add(new ChatLoadingPresenterBinding());
        bindings.add(new ChatUpdatingPresenterBinding());
        return bindings;
    }

    public class ChatUpdatingPresenterBinding extends PresenterBinding<VsChatFragment> {
        public ChatUpdatingPresenterBinding() {
            super("updatingPresenter", PresenterScope.LOCAL, null, LessonUpdater.class);
        }

        @Override
        public void bind(VsChatFragment component, Presenter presenter) {
            // Unchecked cast: bind must only receive a LessonUpdater, the class named in the
            // constructor, or a ClassCastException is thrown.
            component.lessonUpdater = (LessonUpdater) presenter;
        }

        @Override
        public Presenter<?> create(VsChatFragment component) {
            return new LessonUpdater();
        }
    }

    public class ChatLoadingPresenterBinding extends PresenterBinding<VsChatFragment> {
        public ChatLoadingPresenterBinding() {
            super("loadingPresenter", PresenterScope.LOCAL, null, MediaDownloader.class);
        }

        @Override
        public void bind(VsChatFragment component, Presenter presenter) {
            component.mediaDownloader = (MediaDownloader) presenter;
        }

        @Override
        public Presenter<?> create(VsChatFragment component) {
            return new MediaDownloader();
        }
    }
}

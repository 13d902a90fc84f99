/*
 * Declares which presenters VsArchiveChatFragment gets from the presenter framework: a
 * MediaDownloader under the name loadingPresenter and an ArchiveState under presenter, both in
 * LOCAL scope. In each inner binding, create builds a new presenter and bind casts a given
 * presenter into the matching fragment field.
 */
package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArchiveState;
import unnamed.MediaDownloader;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

public class ArchiveChatPresenters extends PresenterProvider<VsArchiveChatFragment> {

    @Override
    public List<PresenterBinding<VsArchiveChatFragment>> getBindings() {
        // The capacity of 2 matches the two bindings added, and a new list is built on every call.
        List<PresenterBinding<VsArchiveChatFragment>> bindings = new ArrayList<>(2);
        bindings.add(new ArchiveChatLoadingPresenterBinding());
        bindings.add(new ArchiveChatPresenterBinding());
        return bindings;
    }

    public class ArchiveChatPresenterBinding extends PresenterBinding<VsArchiveChatFragment> {
        public ArchiveChatPresenterBinding() {
            super("presenter", PresenterScope.LOCAL, null, ArchiveState.class);
        }

        @Override
        public void bind(VsArchiveChatFragment component, Presenter presenter) {
            // The cast is not checked at compile time, so bind must only receive an ArchiveState,
            // the class passed to super; any other type throws ClassCastException.
            component.archiveState = (ArchiveState) presenter;
        }

        @Override
        public Presenter<?> create(VsArchiveChatFragment component) {
            return new ArchiveState();
        }
    }

    public class ArchiveChatLoadingPresenterBinding extends PresenterBinding<VsArchiveChatFragment> {
        public ArchiveChatLoadingPresenterBinding() {
            super("loadingPresenter", PresenterScope.LOCAL, null, MediaDownloader.class);
        }

        @Override
        public void bind(VsArchiveChatFragment component, Presenter presenter) {
            component.mediaDownloader = (MediaDownloader) presenter;
        }

        @Override
        public Presenter<?> create(VsArchiveChatFragment component) {
            return new MediaDownloader();
        }
    }
}

/*
 * Gives FavsFragment one presenter, a MediaDownloader bound under the name loadingPresenter in
 * LOCAL scope. create builds it, and bind stores it in the fragment's loadingPresenter field.
 */
package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaDownloader;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

public class FavsPresenters extends PresenterProvider<FavsFragment> {

    @Override
    public List<PresenterBinding<FavsFragment>> getBindings() {
        List<PresenterBinding<FavsFragment>> bindings = new ArrayList<>(1);
        bindings.add(new FavsLoadingPresenterBinding());
        return bindings;
    }

    public class FavsLoadingPresenterBinding extends PresenterBinding<FavsFragment> {
        public FavsLoadingPresenterBinding() {
            super("loadingPresenter", PresenterScope.LOCAL, null, MediaDownloader.class);
        }

        @Override
        public void bind(FavsFragment component, Presenter presenter) {
            // The cast assumes the presenter is the MediaDownloader class passed to super; any
            // other type throws ClassCastException.
            component.loadingPresenter = (MediaDownloader) presenter;
        }

        @Override
        public Presenter<?> create(FavsFragment component) {
            return new MediaDownloader();
        }
    }
}

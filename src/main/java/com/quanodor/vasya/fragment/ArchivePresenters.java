package com.quanodor.vasya.fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArchFooterPresenter;
import unnamed.Presenter;
import unnamed.PresenterBinding;
import unnamed.PresenterProvider;
import unnamed.PresenterScope;

/**
 * Supplies the single ArchFooterPresenter binding for VsArchiveFragment.
 */
public class ArchivePresenters extends PresenterProvider<VsArchiveFragment> {

    @Override
    public List<PresenterBinding<VsArchiveFragment>> getBindings() {
        List<PresenterBinding<VsArchiveFragment>> bindings = new ArrayList<>(1);
        bindings.add(new ArchivePresenterBinding());
        return bindings;
    }

    public class ArchivePresenterBinding extends PresenterBinding<VsArchiveFragment> {
        public ArchivePresenterBinding() {
            // The bound class, ArchFooterPresenter, must stay in step with the cast in bind and the
            // instance returned by create.
            super("presenter", PresenterScope.LOCAL, null, ArchFooterPresenter.class);
        }

        @Override
        public void bind(VsArchiveFragment component, Presenter presenter) {
            component.footerPresenter = (ArchFooterPresenter) presenter;
        }

        @Override
        public Presenter<?> create(VsArchiveFragment component) {
            return new ArchFooterPresenter();
        }
    }
}

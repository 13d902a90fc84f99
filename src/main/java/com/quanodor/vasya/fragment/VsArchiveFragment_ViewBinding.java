/*
 * Copies VsArchiveFragment's five bound views out of an inflated layout by id and clears them
 * again. Each required lookup throws if the id is missing or the view has the wrong type, so a
 * layout change fails at bind time instead of later. unbind nulls the same fields so the fragment
 * no longer holds the old view tree.
 */
package com.quanodor.vasya.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

public class VsArchiveFragment_ViewBinding implements Unbinder {
  private VsArchiveFragment target;

  public VsArchiveFragment_ViewBinding(VsArchiveFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rView = Utils.findRequiredViewAsType(source, R.id.rView, "field 'rView'", RecyclerView.class);
    // root is kept as a plain View because it is only used as a Snackbar anchor.
    target.root = Utils.findRequiredView(source, R.id.main_container_0, "field 'root'");
    target.fabScrollDown = Utils.findRequiredViewAsType(source, R.id.fabScrollDown, "field 'fabScrollDown'", FloatingActionButton.class);
    target.fabScrollUp = Utils.findRequiredViewAsType(source, R.id.fabScrollUp, "field 'fabScrollUp'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    VsArchiveFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rView = null;
    target.root = null;
    target.fabScrollDown = null;
    target.fabScrollUp = null;
  }
}

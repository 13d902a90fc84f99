/*
 * Connects LettersActivity's pager and toolbar fields to views looked up by id in the given root
 * view, and later releases them. Each lookup is required and type-checked, so a layout without a
 * RecyclerView at R.id.pager or a Toolbar at R.id.toolbar fails when the binding is built.
 */
package com.quanodor.vasya.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class LettersActivity_ViewBinding implements Unbinder {
  private LettersActivity target;

  public LettersActivity_ViewBinding(LettersActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LettersActivity target = this.target;
    // A second unbind call fails here because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.toolbar = null;
  }
}

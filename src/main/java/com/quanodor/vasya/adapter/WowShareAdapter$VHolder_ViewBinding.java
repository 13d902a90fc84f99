/*
 * Binds WowShareAdapter.VHolder's three fields to views in its row and clears them again on
 * unbind.
 */
package com.quanodor.vasya.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.makeramen.roundedimageview.RoundedImageView;

import butterknife.internal.Utils;

public class WowShareAdapter$VHolder_ViewBinding implements Unbinder {
  private WowShareAdapter.VHolder target;

  public WowShareAdapter$VHolder_ViewBinding(WowShareAdapter.VHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or, for the typed ones, if the view has another
    // class, so a bad layout fails at bind time.
    target.llRoot = Utils.findRequiredView(source, R.id.llRoot, "field 'llRoot'");
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", RoundedImageView.class);
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.tvCaption, "field 'tvCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    WowShareAdapter.VHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
    target.ivImage = null;
    target.tvCaption = null;
  }
}

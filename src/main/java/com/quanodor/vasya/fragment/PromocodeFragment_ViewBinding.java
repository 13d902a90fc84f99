/*
 * Links PromocodeFragment's toolbar field to the layout's toolbar view and releases it on unbind.
 */
package com.quanodor.vasya.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class PromocodeFragment_ViewBinding implements Unbinder {
  private PromocodeFragment target;

  public PromocodeFragment_ViewBinding(PromocodeFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PromocodeFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

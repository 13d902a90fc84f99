/*
 * Wires ParentFragment's pager field to the layout view with id pager, and clears it again on
 * unbind.
 */
package com.quanodor.vasya.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.NonSwipeableViewPager;

import butterknife.internal.Utils;

public class ParentFragment_ViewBinding implements Unbinder {
  private ParentFragment target;

  public ParentFragment_ViewBinding(ParentFragment target, View source) {
    this.target = target;

    // This throws if the layout has no pager view of that type.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    ParentFragment target = this.target;
    // Calling unbind a second time fails because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}

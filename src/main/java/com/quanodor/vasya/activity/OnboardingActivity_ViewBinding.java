/*
 * Connects OnboardingActivity's pager and indicator fields to views found by id in the root view,
 * and clears them on unbind. Each lookup is required and type-checked against
 * NonSwipeableViewPagerAnim or CircleIndicatorView, so a missing or wrongly typed view fails when
 * the binding is built.
 */
package com.quanodor.vasya.activity;

import android.view.View;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.CircleIndicatorView;
import com.quanodor.vasya.view.NonSwipeableViewPagerAnim;

import butterknife.internal.Utils;

public class OnboardingActivity_ViewBinding implements Unbinder {
  private OnboardingActivity target;

  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", NonSwipeableViewPagerAnim.class);
    target.circleIndicatorView = Utils.findRequiredViewAsType(source, R.id.circleIndicatorView, "field 'circleIndicatorView'", CircleIndicatorView.class);
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    // Guards against a second unbind, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.circleIndicatorView = null;
  }
}

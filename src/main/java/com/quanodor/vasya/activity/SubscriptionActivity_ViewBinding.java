/*
 * Connects SubscriptionActivity's toolbar field to the required Toolbar found by id in the root
 * view, and clears it on unbind. A layout without that view fails when the binding is built.
 */
package com.quanodor.vasya.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  public SubscriptionActivity_ViewBinding(SubscriptionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    // Calling unbind twice fails because the target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

/*
 * Binds Onboarding1's Next button for ButterKnife: the constructor finds it in the inflated view
 * and fails if it is missing or not a Button.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class Onboarding1_ViewBinding implements Unbinder {
  private Onboarding1 target;

  public Onboarding1_ViewBinding(Onboarding1 target, View source) {
    this.target = target;

    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", Button.class);
  }

  @Override
  public void unbind() {
    Onboarding1 target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
  }
}

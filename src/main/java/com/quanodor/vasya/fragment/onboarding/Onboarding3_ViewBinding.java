/*
 * Binds Onboarding3's Next button from the inflated view, failing if it is missing or not a
 * Button. unbind clears it.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class Onboarding3_ViewBinding implements Unbinder {
  private Onboarding3 target;

  public Onboarding3_ViewBinding(Onboarding3 target, View source) {
    this.target = target;

    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", Button.class);
  }

  @Override
  public void unbind() {
    Onboarding3 target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
  }
}

/*
 * Binds Onboarding2's Next button and name field from the inflated view, failing if either is
 * missing or of the wrong type. unbind nulls both fields.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.NiceEditText;

import butterknife.internal.Utils;

public class Onboarding2_ViewBinding implements Unbinder {
  private Onboarding2 target;

  public Onboarding2_ViewBinding(Onboarding2 target, View source) {
    this.target = target;

    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", Button.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", NiceEditText.class);
  }

  @Override
  public void unbind() {
    Onboarding2 target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
    target.etName = null;
  }
}

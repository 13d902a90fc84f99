/*
 * Binds Onboarding4's Next button, email field and skip text from the inflated view, failing if
 * any is missing or of the wrong type. unbind nulls all three fields.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.NiceEditText;

import butterknife.internal.Utils;

public class Onboarding4_ViewBinding implements Unbinder {
  private Onboarding4 target;

  public Onboarding4_ViewBinding(Onboarding4 target, View source) {
    this.target = target;

    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", Button.class);
    // The email field is looked up by the etName id in this layout.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etEmail'", NiceEditText.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", TextView.class);
  }

  @Override
  public void unbind() {
    Onboarding4 target = this.target;
    // Unbinding twice throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
    target.etEmail = null;
    target.tvSkip = null;
  }
}

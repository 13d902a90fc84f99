/*
 * Binds Onboarding5's Next button and skip text from the inflated view, failing if either is
 * missing or of the wrong type. unbind clears both.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class Onboarding5_ViewBinding implements Unbinder {
  private Onboarding5 target;

  public Onboarding5_ViewBinding(Onboarding5 target, View source) {
    this.target = target;

    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", Button.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", TextView.class);
  }

  @Override
  public void unbind() {
    Onboarding5 target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
    target.tvSkip = null;
  }
}

/*
 * Binds Onboarding6's Next button as an EmojiButton from the inflated view, failing if it is
 * missing or of another type. unbind clears it.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.view.View;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.vanniktech.emoji.EmojiButton;

import butterknife.internal.Utils;

public class Onboarding6_ViewBinding implements Unbinder {
  private Onboarding6 target;

  public Onboarding6_ViewBinding(Onboarding6 target, View source) {
    this.target = target;

    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", EmojiButton.class);
  }

  @Override
  public void unbind() {
    Onboarding6 target = this.target;
    // Unbinding twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
  }
}

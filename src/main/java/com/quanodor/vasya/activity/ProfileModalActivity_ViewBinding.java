/*
 * Connects ProfileModalActivity's two buttons, description text and touchable background to views
 * found by id in the root view, and clears all four on unbind. Each lookup is required, so a
 * layout without any one of these ids fails when the binding is built.
 */
package com.quanodor.vasya.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class ProfileModalActivity_ViewBinding implements Unbinder {
  private ProfileModalActivity target;

  public ProfileModalActivity_ViewBinding(ProfileModalActivity target, View source) {
    this.target = target;

    target.btAction = Utils.findRequiredViewAsType(source, R.id.btAction, "field 'btAction'", Button.class);
    target.btNotNow = Utils.findRequiredViewAsType(source, R.id.btNotNow, "field 'btNotNow'", Button.class);
    // touchableView is declared as a plain View, so it is found without a type check, unlike the
    // buttons and the text view.
    target.touchableView = Utils.findRequiredView(source, R.id.touchable_view, "field 'touchableView'");
    target.tvModalDesc = Utils.findRequiredViewAsType(source, R.id.tvModalDesc, "field 'tvModalDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileModalActivity target = this.target;
    // A second unbind fails here because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btAction = null;
    target.btNotNow = null;
    target.touchableView = null;
    target.tvModalDesc = null;
  }
}

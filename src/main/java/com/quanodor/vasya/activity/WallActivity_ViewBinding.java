/*
 * Fills WallActivity's annotated view fields from an inflated layout and clears them again. The
 * constructor looks each one up by id and casts it to the field's type; six lookups are required,
 * while llWallSubscribe, rlWallItself and root use the optional lookup, so those fields are left
 * null when the layout lacks them. unbind releases the activity and nulls every field, and may run
 * only once.
 */
package com.quanodor.vasya.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class WallActivity_ViewBinding implements Unbinder {
  private WallActivity target;

  public WallActivity_ViewBinding(WallActivity target, View source) {
    // target is kept only so unbind can reach the same activity.
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", AppCompatImageView.class);
    target.ivPause = Utils.findRequiredViewAsType(source, R.id.ivPause, "field 'ivPause'", AppCompatImageView.class);
    target.tvScores = Utils.findRequiredViewAsType(source, R.id.tvScores, "field 'tvScores'", TextView.class);
    target.tvWallSubscribe = Utils.findRequiredViewAsType(source, R.id.tvWallSubscribe, "field 'tvWallSubscribe'", TextView.class);
    target.btWallSubscribe = Utils.findRequiredViewAsType(source, R.id.btWallSubscribe, "field 'btWallSubscribe'", Button.class);
    target.llWallSubscribe = Utils.findOptionalViewAsType(source, R.id.llWallSubscribe, "field 'llWallSubscribe'", View.class);
    target.btTarget = Utils.findRequiredViewAsType(source, R.id.btTarget, "field 'btTarget'", AppCompatButton.class);
    target.rlWallItself = Utils.findOptionalViewAsType(source, R.id.rlWallItself, "field 'rlWallItself'", View.class);
    target.root = Utils.findOptionalViewAsType(source, R.id.root, "field 'root'", View.class);
  }

  @Override
  public void unbind() {
    WallActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivPause = null;
    target.tvScores = null;
    target.tvWallSubscribe = null;
    target.btWallSubscribe = null;
    target.llWallSubscribe = null;
    target.btTarget = null;
    target.rlWallItself = null;
    target.root = null;
  }
}

/*
 * Connects VideoActivity's video view and toolbar fields to views found by id in the root view,
 * and clears them on unbind. Both lookups are required and type-checked, so a missing view fails
 * when the binding is built.
 */
package com.quanodor.vasya.activity;

import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.vView = Utils.findRequiredViewAsType(source, R.id.vView, "field 'vView'", VideoView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // A repeated unbind fails because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vView = null;
    target.toolbar = null;
  }
}

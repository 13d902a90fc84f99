/*
 * Fills the five view fields of a ChatAdapter.VHolder from an inflated chat row and clears them
 * again on unbind. Each lookup is optional, so one holder class can serve every row layout: an id
 * missing from the inflated layout leaves its field null instead of throwing. The holder is kept
 * only until unbind, which nulls every field.
 */
package com.quanodor.vasya.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class ChatAdapter$VHolder_ViewBinding implements Unbinder {
  private ChatAdapter.VHolder target;

  public ChatAdapter$VHolder_ViewBinding(ChatAdapter.VHolder target, View source) {
    this.target = target;

    target.tvContent = Utils.findOptionalViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.ivImage = Utils.findOptionalViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivVideoIcon = Utils.findOptionalViewAsType(source, R.id.ivVideoIcon, "field 'ivVideoIcon'", ImageView.class);
    target.ivSpeakerImage = Utils.findOptionalViewAsType(source, R.id.ivSpeakerImage, "field 'ivSpeakerImage'", AppCompatImageView.class);
    target.llInboxImage = Utils.findOptionalViewAsType(source, R.id.llInboxImage, "field 'llInboxImage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.VHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.ivImage = null;
    target.ivVideoIcon = null;
    target.ivSpeakerImage = null;
    target.llInboxImage = null;
  }
}

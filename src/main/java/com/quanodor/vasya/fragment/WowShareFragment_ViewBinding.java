/*
 * Links the share screen's eight views to WowShareFragment. The constructor finds each view by id
 * under source, casts it to the stated type and assigns it to the fragment's field, and unbind
 * nulls them all. Every lookup is required, so a missing id or a wrong view type throws an
 * IllegalStateException naming the field.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class WowShareFragment_ViewBinding implements Unbinder {
  private WowShareFragment fragment;

  public WowShareFragment_ViewBinding(WowShareFragment fragment,
      View source) {
    this.fragment = fragment;
    // Field names and types must match the declarations in WowShareFragment, which is why those
    // fields are not private.
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    fragment.btFacebook = Utils.findRequiredViewAsType(source, R.id.btFacebook, "field 'btFacebook'", AppCompatImageView.class);
    fragment.btVkontakte = Utils.findRequiredViewAsType(source, R.id.btVkontakte, "field 'btVkontakte'", AppCompatImageView.class);
    fragment.btInstaFeed = Utils.findRequiredViewAsType(source, R.id.btInstaFeed, "field 'btInstaFeed'", AppCompatImageView.class);
    fragment.btInstaStory = Utils.findRequiredViewAsType(source, R.id.btInstaStory, "field 'btInstaStory'", AppCompatImageView.class);
    fragment.btTwitter = Utils.findRequiredViewAsType(source, R.id.btTwitter, "field 'btTwitter'", AppCompatImageView.class);
    fragment.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    fragment.rView = Utils.findRequiredViewAsType(source, R.id.rView, "field 'rView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WowShareFragment fragment = this.fragment;
    // Calling unbind twice throws, since the first call clears the fragment reference. After
    // unbind, the fragment's toolbar, button, text and list fields are null.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.toolbar = null;
    fragment.btFacebook = null;
    fragment.btVkontakte = null;
    fragment.btInstaFeed = null;
    fragment.btInstaStory = null;
    fragment.btTwitter = null;
    fragment.tvContent = null;
    fragment.rView = null;
  }
}

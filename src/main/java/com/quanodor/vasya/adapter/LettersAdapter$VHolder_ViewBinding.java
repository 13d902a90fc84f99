/*
 * Fills the five view fields of a LettersAdapter.VHolder from an inflated letters row and clears
 * them again on unbind. Every lookup is required, so a row lacking any of these ids fails at bind
 * time instead of leaving a null field. llVoice is bound as a plain View with no type cast.
 */
package com.quanodor.vasya.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

public class LettersAdapter$VHolder_ViewBinding implements Unbinder {
  private LettersAdapter.VHolder target;

  public LettersAdapter$VHolder_ViewBinding(LettersAdapter.VHolder target, View source) {
    this.target = target;

    target.btToNext = Utils.findRequiredViewAsType(source, R.id.btToNext, "field 'btToNext'", Button.class);
    target.llVoice = Utils.findRequiredView(source, R.id.llVoice, "field 'llVoice'");
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.ivVoice, "field 'ivVoice'", AppCompatImageView.class);
    target.tvTopText = Utils.findRequiredViewAsType(source, R.id.tvTopText, "field 'tvTopText'", TextView.class);
    target.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tvBottomText, "field 'tvBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    LettersAdapter.VHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btToNext = null;
    target.llVoice = null;
    target.ivVoice = null;
    target.tvTopText = null;
    target.tvBottomText = null;
  }
}

/*
 * Connects views from an inflated layout to the fields of a VsMainFragmentOld, then releases them
 * again. The constructor looks up each id inside the given source view and writes the result
 * straight into the target's fields. Views assigned through b_2.a also pass a field description
 * and the expected class; the rest use plain findViewById. unbind must come after the constructor
 * and only once: it clears the stored target and nulls every field set here, so the fragment keeps
 * no view references afterward.
 */
package com.quanodor.vasya.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.NiceEditText;
import com.quanodor.vasya.view.VsPercentAnimView;

public class VsMainFragmentOld_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; after that it is null and marks the bindings as already
   * cleared.
   */
  private VsMainFragmentOld target;

  /**
   * source must be the root view that contains all these ids, usually the fragment's inflated
   * layout. Nothing but target is kept, so each lookup happens only once, here.
   */
  public VsMainFragmentOld_ViewBinding(VsMainFragmentOld target, View source) {
    this.target = target;

    target.rView = b_2.a(source, R.id.rView, "field 'rView'", RecyclerView.class);
    // findViewById returns null when source has no view with this id, so these plain View fields
    // can be null and the fragment must check them before use.
    target.viewAction = source.findViewById(R.id.viewAction);
    target.viewActionTwoButtons = source.findViewById(R.id.viewActionTwoButtons);
    target.viewActionInputText = source.findViewById(R.id.viewActionInputText);
    target.viewActionNextLesson = source.findViewById(R.id.viewActionNextLesson);
    target.btToNextLesson = b_2.a(source, R.id.btToNextLesson, "field 'btToNextLesson'", Button.class);
    target.btToLeftBlock = b_2.a(source, R.id.btToLeftBlock, "field 'btToLeftBlock'", Button.class);
    target.btToRightBlock = b_2.a(source, R.id.btToRightBlock, "field 'btToRightBlock'", Button.class);
    target.btActionSend = b_2.a(source, R.id.btActionSend, "field 'btActionSend'", ImageButton.class);
    target.etActionSend = b_2.a(source, R.id.etActionSend, "field 'etActionSend'", EditText.class);
    target.toolbar = b_2.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvSubtitleMic = b_2.a(source, R.id.tvSubtitleMic, "field 'tvSubtitleMic'", TextView.class);
    target.cellMic = source.findViewById(R.id.cellMic);
    target.tvSubtitleRem = b_2.a(source, R.id.tvSubtitleRem, "field 'tvSubtitleRem'", TextView.class);
    target.tvWordsNumber = b_2.a(source, R.id.tvWordsNumber, "field 'tvWordsNumber'", TextView.class);
    target.tvConstructsNumber = b_2.a(source, R.id.tvConstructsNumber, "field 'tvConstructsNumber'", TextView.class);
    target.tvWordsNumberCaption = b_2.a(source, R.id.tvWordsNumberCaption, "field 'tvWordsNumberCaption'", TextView.class);
    target.tvConstructsNumberCaption = b_2.a(source, R.id.tvConstructsNumberCaption, "field 'tvConstructsNumberCaption'", TextView.class);
    target.cellRem = source.findViewById(R.id.cellRem);
    target.cellToFactory = source.findViewById(R.id.cellToFactory);
    target.cellUpdateVasya = source.findViewById(R.id.cellUpdateVasya);
    target.cellSync = source.findViewById(R.id.cellSync);
    target.cellFeedback = source.findViewById(R.id.cellFeedback);

    // These are plain lookups again, so each of these cell fields gets null, not an error, when
    // source lacks the id.
    target.cellGP = source.findViewById(R.id.cellGP);
    target.cellDivination = source.findViewById(R.id.cellDivination);
    target.cellRestorePurch = source.findViewById(R.id.cellRestorePurch);
    target.cellPurchase = source.findViewById(R.id.cellPurchase);
    target.cellName = source.findViewById(R.id.cellName);
    target.etName = b_2.a(source, R.id.etName, "field 'etName'", NiceEditText.class);
    target.pavProgress = b_2.a(source, R.id.pavProgress, "field 'pavProgress'", VsPercentAnimView.class);
    target.viewProgress = source.findViewById(R.id.viewProgress);
    target.tvProgress = b_2.a(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.pbProgress = b_2.a(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so a second unbind finds null and
    // throws IllegalStateException instead of quietly nulling nothing.
    VsMainFragmentOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so the view tree can be
    // freed while the fragment object still exists. The list matches the constructor's assignments
    // one for one.
    target.rView = null;
    target.viewAction = null;
    target.viewActionTwoButtons = null;
    target.viewActionInputText = null;
    target.viewActionNextLesson = null;
    target.btToNextLesson = null;
    target.btToLeftBlock = null;
    target.btToRightBlock = null;
    target.btActionSend = null;
    target.etActionSend = null;
    target.toolbar = null;
    target.tvSubtitleMic = null;
    target.cellMic = null;
    target.tvSubtitleRem = null;
    target.tvWordsNumber = null;
    target.tvConstructsNumber = null;
    target.tvWordsNumberCaption = null;
    target.tvConstructsNumberCaption = null;
    target.cellRem = null;
    target.cellToFactory = null;
    target.cellUpdateVasya = null;
    target.cellSync = null;
    target.cellFeedback = null;
    target.cellGP = null;
    target.cellDivination = null;
    target.cellRestorePurch = null;
    target.cellPurchase = null;
    target.cellName = null;
    target.etName = null;
    target.pavProgress = null;
    target.viewProgress = null;
    target.tvProgress = null;
    target.pbProgress = null;
  }
}

/*
 * Connects the profile screen's views to VsProfileFragment. The constructor looks up each view by
 * id inside the given root view and writes it straight into the fragment's field, and unbind sets
 * each of those fields back to null. Construction comes first, once per inflated view, and unbind
 * at most once afterwards, because a second call throws. The fragment's fields are assigned
 * directly, so they cannot be private, and the ids, field names and view types here must match
 * both the layout and the fragment.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.NiceEditText;
import com.quanodor.vasya.view.VsPercentAnimView;

import butterknife.internal.Utils;

public class VsProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled. It is cleared to null by unbind, which is how a
   * repeated unbind is detected.
   */
  private VsProfileFragment fragment;

  /**
   * Every lookup is required: ButterKnife's Utils throws an IllegalStateException naming the field
   * from the quoted text when an id is not found under source. A layout missing any of these ids
   * therefore fails here rather than later with a null field.
   */
  public VsProfileFragment_ViewBinding(VsProfileFragment fragment,
      View source) {
    this.fragment = fragment;
    // findRequiredViewAsType also casts the found view to the given class, and a view of another
    // type fails with an IllegalStateException naming the field.
    fragment.tvSubtitleMic = Utils.findRequiredViewAsType(source, R.id.tvSubtitleMic, "field 'tvSubtitleMic'", TextView.class);
    // Cells are bound as plain View, so any view type in the layout fits these ids; the
    // TextView-typed fields need a TextView or subclass.
    fragment.cellMic = Utils.findRequiredView(source, R.id.cellMic, "field 'cellMic'");
    fragment.cellClearPlayback = Utils.findRequiredView(source, R.id.cellClearPlayback, "field 'cellClearPlayback'");
    fragment.tvSubtitleRem = Utils.findRequiredViewAsType(source, R.id.tvSubtitleRem, "field 'tvSubtitleRem'", TextView.class);
    fragment.tvSubtitleClearPlayback = Utils.findRequiredViewAsType(source, R.id.tvSubtitleClearPlayback, "field 'tvSubtitleClearPlayback'", TextView.class);
    fragment.tvWordsNumber = Utils.findRequiredViewAsType(source, R.id.tvWordsNumber, "field 'tvWordsNumber'", TextView.class);
    fragment.tvConstructsNumber = Utils.findRequiredViewAsType(source, R.id.tvConstructsNumber, "field 'tvConstructsNumber'", TextView.class);
    fragment.tvWordsNumberCaption = Utils.findRequiredViewAsType(source, R.id.tvWordsNumberCaption, "field 'tvWordsNumberCaption'", TextView.class);
    fragment.tvConstructsNumberCaption = Utils.findRequiredViewAsType(source, R.id.tvConstructsNumberCaption, "field 'tvConstructsNumberCaption'", TextView.class);
    fragment.tvToCopyright = Utils.findRequiredViewAsType(source, R.id.tvToCopyright, "field 'tvToCopyright'", TextView.class);
    fragment.tvCR = Utils.findRequiredViewAsType(source, R.id.tvCR, "field 'tvCR'", TextView.class);
    fragment.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    fragment.cellRem = Utils.findRequiredView(source, R.id.cellRem, "field 'cellRem'");
    fragment.cellToFactory = Utils.findRequiredView(source, R.id.cellToFactory, "field 'cellToFactory'");
    fragment.cellToLevel = Utils.findRequiredView(source, R.id.cellToLevel, "field 'cellToLevel'");
    fragment.cellUpdateVasya = Utils.findRequiredView(source, R.id.cellUpdateVasya, "field 'cellUpdateVasya'");
    fragment.cellSync = Utils.findRequiredView(source, R.id.cellSync, "field 'cellSync'");
    fragment.cellFeedback = Utils.findRequiredView(source, R.id.cellFeedback, "field 'cellFeedback'");
    fragment.cellGP = Utils.findRequiredView(source, R.id.cellGP, "field 'cellGP'");
    fragment.cellInvite = Utils.findRequiredView(source, R.id.cellInvite, "field 'cellInvite'");
    fragment.cellDivination = Utils.findRequiredView(source, R.id.cellDivination, "field 'cellDivination'");
    fragment.cellRestorePurch = Utils.findRequiredView(source, R.id.cellRestorePurch, "field 'cellRestorePurch'");
    fragment.cellPurchase = Utils.findRequiredView(source, R.id.cellPurchase, "field 'cellPurchase'");
    fragment.tvPurchaseTitle = Utils.findRequiredViewAsType(source, R.id.tvPurchaseTitle, "field 'tvPurchaseTitle'", TextView.class);
    fragment.tvPurchaseDesc = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDesc, "field 'tvPurchaseDesc'", TextView.class);
    fragment.cellName = Utils.findRequiredView(source, R.id.cellName, "field 'cellName'");
    // These ids must be declared in the layout as NiceEditText and VsPercentAnimView or their
    // subclasses, because the cast uses the app's own classes.
    fragment.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", NiceEditText.class);
    fragment.pavProgress = Utils.findRequiredViewAsType(source, R.id.pavProgress, "field 'pavProgress'", VsPercentAnimView.class);
    // The seek bars and switches are cast to the AppCompat widget classes, so a plain framework
    // SeekBar or Switch at these ids would fail the cast.
    fragment.sbSpeechRate = Utils.findRequiredViewAsType(source, R.id.sbSpeechRate, "field 'sbSpeechRate'", AppCompatSeekBar.class);
    fragment.sbFontSize = Utils.findRequiredViewAsType(source, R.id.sbFontSize, "field 'sbFontSize'", AppCompatSeekBar.class);
    fragment.sbReplySpeed = Utils.findRequiredViewAsType(source, R.id.sbReplySpeed, "field 'sbReplySpeed'", AppCompatSeekBar.class);
    fragment.scAutoPlayback = Utils.findRequiredViewAsType(source, R.id.scAutoPlayback, "field 'scAutoPlayback'", SwitchCompat.class);
    fragment.scAutoflipRightAnswer = Utils.findRequiredViewAsType(source, R.id.scAutoflipRightAnswer, "field 'scAutoflipRightAnswer'", SwitchCompat.class);
    fragment.scNightMode = Utils.findRequiredViewAsType(source, R.id.scNightMode, "field 'scNightMode'", SwitchCompat.class);
    fragment.scOnlinePlayback = Utils.findRequiredViewAsType(source, R.id.scOnlinePlayback, "field 'scOnlinePlayback'", SwitchCompat.class);
    fragment.ivOnlinePlaybackQuestion = Utils.findRequiredViewAsType(source, R.id.ivOnlinePlaybackQuestion, "field 'ivOnlinePlaybackQuestion'", AppCompatImageView.class);
    // The share screen's binding uses the same toolbar id; lookup is scoped to source, so each
    // binding finds the toolbar of its own layout.
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    fragment.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    fragment.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    fragment.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Reads the fragment into a local first, so the field can be cleared before the views are
    // released.
    VsProfileFragment fragment = this.fragment;
    // A second unbind throws instead of silently doing nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference marks the binding as spent and drops its hold on the fragment.
    this.fragment = null;
    // Every field set in the constructor is nulled here, so after unbind the fragment must not
    // touch these views. Any field added to the constructor needs a matching line in this list.
    fragment.tvSubtitleMic = null;
    fragment.cellMic = null;
    fragment.cellClearPlayback = null;
    fragment.tvSubtitleRem = null;
    fragment.tvSubtitleClearPlayback = null;
    fragment.tvWordsNumber = null;
    fragment.tvConstructsNumber = null;
    fragment.tvWordsNumberCaption = null;
    fragment.tvConstructsNumberCaption = null;
    fragment.tvToCopyright = null;
    fragment.tvCR = null;
    fragment.tvVersion = null;
    fragment.cellRem = null;
    fragment.cellToFactory = null;
    fragment.cellToLevel = null;
    fragment.cellUpdateVasya = null;
    fragment.cellSync = null;
    fragment.cellFeedback = null;
    fragment.cellGP = null;
    fragment.cellInvite = null;
    fragment.cellDivination = null;
    fragment.cellRestorePurch = null;
    fragment.cellPurchase = null;
    fragment.tvPurchaseTitle = null;
    fragment.tvPurchaseDesc = null;
    fragment.cellName = null;
    fragment.etName = null;
    fragment.pavProgress = null;
    fragment.sbSpeechRate = null;
    fragment.sbFontSize = null;
    fragment.sbReplySpeed = null;
    fragment.scAutoPlayback = null;
    fragment.scAutoflipRightAnswer = null;
    fragment.scNightMode = null;
    fragment.scOnlinePlayback = null;
    fragment.ivOnlinePlaybackQuestion = null;
    fragment.toolbar = null;
    fragment.viewProgress = null;
    fragment.tvProgress = null;
    fragment.pbProgress = null;
  }
}

/*
 * Binds VsExerciseFragment's card, progress, reaction and sliding-panel views from an inflated
 * layout and wires three of them to fragment methods. The first-message card calls
 * interceptFakeClick, tvDisable calls clickDisable and btOk calls clickOk, each through a
 * debouncing listener; every other view is a plain required lookup. Each clickable view is also
 * kept in a binding field so unbind can remove its listener after it has nulled the fragment's
 * fields. Binding fails at once if any id is missing or a view has an unexpected type, and unbind
 * may run only once.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;
import com.quanodor.vasya.view.VsPercentAnimView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vanniktech.emoji.EmojiButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VsExerciseFragment_ViewBinding implements Unbinder {
  private VsExerciseFragment target;

  private View cardFirstMessageView;

  private View tvDisableView;

  private View btOkView;

  public VsExerciseFragment_ViewBinding(final VsExerciseFragment target, View source) {
    this.target = target;

    // cardFirstMessage is stored as a plain View, so no cast is needed and the same instance goes
    // to both the fragment and the binding.
    View view = Utils.findRequiredView(source, R.id.card_first_message, "field 'cardFirstMessage' and method 'interceptFakeClick'");
    target.cardFirstMessage = view;
    this.cardFirstMessageView = view;
    // The debouncing listener passes on one tap and drops quick repeats, so interceptFakeClick is
    // not called twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.interceptFakeClick();
      }
    });
    // cardFront only needs to be some ViewGroup, while cardBack must be a CardView; either type
    // check fails binding if the layout changes.
    target.cardFront = Utils.findRequiredViewAsType(source, R.id.main_activity_card_face, "field 'cardFront'", ViewGroup.class);
    target.cardBack = Utils.findRequiredViewAsType(source, R.id.main_activity_card_back, "field 'cardBack'", CardView.class);
    target.cardRoot = Utils.findRequiredView(source, R.id.main_activity_root, "field 'cardRoot'");
    target.pavProgress = Utils.findRequiredViewAsType(source, R.id.pavProgress, "field 'pavProgress'", VsPercentAnimView.class);
    target.tvProgressTitle = Utils.findRequiredViewAsType(source, R.id.tvProgressTitle, "field 'tvProgressTitle'", TextView.class);
    target.tvExerciseMode = Utils.findRequiredViewAsType(source, R.id.tvExerciseMode, "field 'tvExerciseMode'", TextView.class);
    target.tvReturnToChat = Utils.findRequiredViewAsType(source, R.id.tvReturnToChat, "field 'tvReturnToChat'", TextView.class);
    target.tvFirstCardDesc = Utils.findRequiredViewAsType(source, R.id.tvFirstCardDesc, "field 'tvFirstCardDesc'", TextView.class);
    // The raw View is looked up first and then cast, so the binding can keep the uncast view for
    // unbind while the fragment gets a TextView.
    view = Utils.findRequiredView(source, R.id.tvDisable, "field 'tvDisable' and method 'clickDisable'");
    target.tvDisable = Utils.castView(view, R.id.tvDisable, "field 'tvDisable'", TextView.class);
    this.tvDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDisable();
      }
    });
    // Same pattern for btOk: the fragment gets an EmojiButton and the binding keeps the plain
    // View; a different widget type fails at binding.
    view = Utils.findRequiredView(source, R.id.btOk, "field 'btOk' and method 'clickOk'");
    target.btOk = Utils.castView(view, R.id.btOk, "field 'btOk'", EmojiButton.class);
    this.btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOk();
      }
    });
    // The fields from here on are plain required lookups with no listeners, so unbind only nulls
    // them.
    target.ivCardReaction = Utils.findRequiredViewAsType(source, R.id.ivCardReaction, "field 'ivCardReaction'", ImageView.class);
    target.tvCardReaction = Utils.findRequiredViewAsType(source, R.id.tvCardReaction, "field 'tvCardReaction'", TextView.class);
    target.tvCardYourAnswer = Utils.findRequiredViewAsType(source, R.id.tvCardYourAnswer, "field 'tvCardYourAnswer'", TextView.class);
    target.tvCardRightAnswer = Utils.findRequiredViewAsType(source, R.id.tvCardRightAnswer, "field 'tvCardRightAnswer'", TextView.class);
    target.tvShowQuestion = Utils.findRequiredViewAsType(source, R.id.tvShowQuestion, "field 'tvShowQuestion'", TextView.class);
    target.tvQuestionItself = Utils.findRequiredViewAsType(source, R.id.tvQuestionItself, "field 'tvQuestionItself'", TextView.class);
    target.dragView = Utils.findRequiredView(source, R.id.dragView, "field 'dragView'");
    // slidingRoot must be a SlidingUpPanelLayout; dragView is kept as a plain View.
    target.slidingRoot = Utils.findRequiredViewAsType(source, R.id.slidingRoot, "field 'slidingRoot'", SlidingUpPanelLayout.class);
    target.btCardNext = Utils.findRequiredViewAsType(source, R.id.btCardNext, "field 'btCardNext'", Button.class);
  }

  @Override
  public void unbind() {
    VsExerciseFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardFirstMessage = null;
    target.cardFront = null;
    target.cardBack = null;
    target.cardRoot = null;
    target.pavProgress = null;
    target.tvProgressTitle = null;
    target.tvExerciseMode = null;
    target.tvReturnToChat = null;
    target.tvFirstCardDesc = null;
    target.tvDisable = null;
    target.btOk = null;
    target.ivCardReaction = null;
    target.tvCardReaction = null;
    target.tvCardYourAnswer = null;
    target.tvCardRightAnswer = null;
    target.tvShowQuestion = null;
    target.tvQuestionItself = null;
    target.dragView = null;
    target.slidingRoot = null;
    target.btCardNext = null;

    // Each of the three clickable views loses its listener so later taps cannot call into a
    // fragment whose views are gone.
    cardFirstMessageView.setOnClickListener(null);
    cardFirstMessageView = null;
    tvDisableView.setOnClickListener(null);
    tvDisableView = null;
    btOkView.setOnClickListener(null);
    btOkView = null;
  }
}

/*
 * Fills RateUsFragment's toolbar, rating bar and comment view from the layout and routes taps on
 * tvNext to goNext. The constructor does all the lookups and attaches the click listener. unbind
 * clears the fields and detaches the listener, and it can only run once.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RateUsFragment_ViewBinding implements Unbinder {
  private RateUsFragment target;

  /**
   * The next button view is kept so unbind can remove its click listener.
   */
  private View nextButton;

  public RateUsFragment_ViewBinding(final RateUsFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", AppCompatRatingBar.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    // Each lookup throws if the view is missing, so a layout without tvNext fails here.
    view = Utils.findRequiredView(source, R.id.tvNext, "method 'goNext'");
    nextButton = view;
    // The debouncing listener ignores rapid repeat taps, so goNext runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
  }

  @Override
  public void unbind() {
    RateUsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rating = null;
    target.tvComment = null;

    // Removing the listener stops the view from holding a reference back to the fragment.
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}

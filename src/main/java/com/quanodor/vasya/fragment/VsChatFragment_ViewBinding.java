/*
 * Binds VsChatFragment's views from an inflated layout and links the toolbar subscription item to
 * buyFromToolbar. All views but viewAction are required and fail binding when their id is missing
 * or has the wrong type. The clicked view is also kept in its own field so unbind can detach the
 * listener after nulling the fragment's fields; unbind throws if called a second time.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VsChatFragment_ViewBinding implements Unbinder {
  private VsChatFragment target;

  private View menuSubsItemView;

  public VsChatFragment_ViewBinding(final VsChatFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.main_container_0, "field 'rootView'");
    target.rView = Utils.findRequiredViewAsType(source, R.id.rView, "field 'rView'", RecyclerView.class);
    // viewAction is the one optional view: a plain findViewById leaves it null when the layout has
    // no such id instead of throwing.
    target.viewAction = source.findViewById(R.id.viewAction);
    target.viewActionTwoButtons = Utils.findRequiredView(source, R.id.viewActionTwoButtons, "field 'viewActionTwoButtons'");
    target.viewActionInputText = Utils.findRequiredView(source, R.id.viewActionInputText, "field 'viewActionInputText'");
    target.viewActionNextLesson = Utils.findRequiredView(source, R.id.viewActionNextLesson, "field 'viewActionNextLesson'");
    target.btToNextLesson = Utils.findRequiredViewAsType(source, R.id.btToNextLesson, "field 'btToNextLesson'", Button.class);
    target.btToLeftBlock = Utils.findRequiredViewAsType(source, R.id.btToLeftBlock, "field 'btToLeftBlock'", Button.class);
    target.btToRightBlock = Utils.findRequiredViewAsType(source, R.id.btToRightBlock, "field 'btToRightBlock'", Button.class);
    target.btActionSend = Utils.findRequiredViewAsType(source, R.id.btActionSend, "field 'btActionSend'", ImageButton.class);
    target.etActionSend = Utils.findRequiredViewAsType(source, R.id.etActionSend, "field 'etActionSend'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string names both the field and the click method, so a failed lookup says
    // which binding broke.
    View view = Utils.findRequiredView(source, R.id.menuSubsItem, "field 'menuSubsItem' and method 'buyFromToolbar'");
    target.menuSubsItem = view;
    // The binding keeps its own reference because unbind nulls target.menuSubsItem before it
    // removes the listener.
    this.menuSubsItemView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap gives at most one
    // buyFromToolbar call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyFromToolbar();
      }
    });
    target.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VsChatFragment target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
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
    target.menuSubsItem = null;
    target.viewProgress = null;
    target.tvProgress = null;
    target.pbProgress = null;

    // Removing the listener stops later taps on the detached view from calling into the fragment.
    menuSubsItemView.setOnClickListener(null);
    menuSubsItemView = null;
  }
}

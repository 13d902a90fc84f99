/*
 * Connects VsArchiveChatFragment's fields to views in the inflated layout and reads its caption
 * string when ButterKnife.bind runs. Each lookup is required, so a missing id or a wrong view type
 * fails at bind time with the field name in the message. Clicks on viewAction are routed to
 * interceptFakeClick through a debouncing listener. unbind nulls every view field and removes that
 * listener, and it may run only once.
 */
package com.quanodor.vasya.fragment;

import android.content.Context;
import android.content.res.Resources;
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

public class VsArchiveChatFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; null means unbinding has already happened.
     */
    private VsArchiveChatFragment target;

    /**
     * Kept separately so unbind can still remove the click listener after the target's field is
     * nulled.
     */
    private View viewActionView;

    public VsArchiveChatFragment_ViewBinding(final VsArchiveChatFragment target, View source) {
        this.target = target;

        View view;
        target.rView = Utils.findRequiredViewAsType(source, R.id.rView, "field 'rView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rootView = Utils.findRequiredView(source, R.id.main_container_0, "field 'rootView'");
        view = Utils.findRequiredView(source, R.id.viewAction, "field 'viewAction' and method 'interceptFakeClick'");
        target.viewAction = view;
        viewActionView = view;
        // ButterKnife's debouncing listener filters rapid repeat taps before calling
        // interceptFakeClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.interceptFakeClick();
            }
        });
        target.viewActionTwoButtons = Utils.findRequiredView(source, R.id.viewActionTwoButtons, "field 'viewActionTwoButtons'");
        target.viewActionInputText = Utils.findRequiredView(source, R.id.viewActionInputText, "field 'viewActionInputText'");
        target.viewActionNextLesson = Utils.findRequiredView(source, R.id.viewActionNextLesson, "field 'viewActionNextLesson'");
        target.btToNextLesson = Utils.findRequiredViewAsType(source, R.id.btToNextLesson, "field 'btToNextLesson'", Button.class);
        target.btToLeftBlock = Utils.findRequiredViewAsType(source, R.id.btToLeftBlock, "field 'btToLeftBlock'", Button.class);
        target.btToRightBlock = Utils.findRequiredViewAsType(source, R.id.btToRightBlock, "field 'btToRightBlock'", Button.class);
        target.btActionSend = Utils.findRequiredViewAsType(source, R.id.btActionSend, "field 'btActionSend'", ImageButton.class);
        target.etActionSend = Utils.findRequiredViewAsType(source, R.id.etActionSend, "field 'etActionSend'", EditText.class);
        target.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // String resource read through the source view's context when binding.
        target.captionLevelEnd = res.getString(R.string.caption_level_end);
    }

    @Override
    public void unbind() {
        VsArchiveChatFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rView = null;
        target.toolbar = null;
        target.rootView = null;
        target.viewAction = null;
        target.viewActionTwoButtons = null;
        target.viewActionInputText = null;
        target.viewActionNextLesson = null;
        target.btToNextLesson = null;
        target.btToLeftBlock = null;
        target.btToRightBlock = null;
        target.btActionSend = null;
        target.etActionSend = null;
        target.viewProgress = null;
        target.tvProgress = null;
        target.pbProgress = null;

        // Removing the listener stops viewAction from holding a reference back to the fragment.
        viewActionView.setOnClickListener(null);
        viewActionView = null;
    }
}

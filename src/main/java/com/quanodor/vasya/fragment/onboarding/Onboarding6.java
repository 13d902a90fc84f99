/*
 * Last onboarding page: the Next button's text is replaced with a single code point, and tapping
 * it advances through invokeActivityCallback.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.BaseVsFragment;
import com.vanniktech.emoji.EmojiButton;

import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;

public class Onboarding6 extends BaseVsFragment implements View.OnClickListener {

    /**
     * Typed as EmojiButton, the same type the binding class checks for.
     */
    @BindView(R.id.btNext)
    EmojiButton btNext;

    public Onboarding6() {
        super();
    }

    public static Onboarding6 newInstance() {
        return new Onboarding6();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                invokeActivityCallback();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        AnalyticsEvents.trackOnboardingShown("LetsGo");

        // Character.toChars gives the two UTF-16 chars a code point above 0xFFFF needs, and this
        // text replaces any label set in the layout.
        btNext.setText(new String(Character.toChars(0x1F680)));
        btNext.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        btNext.setOnClickListener(this);
    }
}

/*
 * First onboarding page: it inflates its layout, binds the Next button, logs that the page was
 * shown and fills the title with a formatted string. The format argument is one code point that
 * Character.toChars turns into the two UTF-16 chars a value above 0xFFFF needs. Tapping Next hands
 * control back through the base class's invokeActivityCallback.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.BaseVsFragment;
import com.vanniktech.emoji.EmojiTextView;

import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;

public class Onboarding1 extends BaseVsFragment implements View.OnClickListener {

    @BindView(R.id.btNext)
    Button btNext;

    public Onboarding1() {
        super();
    }

    public static Onboarding1 newInstance() {
        return new Onboarding1();
    }

    @Override
    public void onClick(View v) {
        // Only btNext gets this listener, so no id check is needed.
        invokeActivityCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in the inherited unbinder field so the base class can release the bindings.
        unbinder = ButterKnife.bind(this, view);

        // Runs on every view creation, so a recreated view logs the page again.
        AnalyticsEvents.trackOnboardingShown("Hello");

        ((EmojiTextView) view.findViewById(R.id.tvTitle)).setText(
                getString(R.string.onboarding_title_1, new String(Character.toChars(0x1F596))));

        btNext.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        btNext.setOnClickListener(this);
    }
}

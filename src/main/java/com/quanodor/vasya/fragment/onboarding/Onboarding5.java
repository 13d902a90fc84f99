/*
 * Sync page of onboarding with two ways forward: Next asks the hosting OnboardingActivity to start
 * sign-in, and the Skip text advances through invokeActivityCallback. Nothing is read or saved
 * here, and the page is logged each time its view is created.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.OnboardingActivity;
import com.quanodor.vasya.fragment.BaseVsFragment;

import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;

public class Onboarding5 extends BaseVsFragment implements View.OnClickListener {

    @BindView(R.id.btNext)
    Button btNext;
    @BindView(R.id.tvSkip)
    TextView tvSkip;

    public Onboarding5() {
        super();
    }

    public static Onboarding5 newInstance() {
        return new Onboarding5();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // getActivity() can be null when the fragment is not attached; the cast assumes the host is
                // an OnboardingActivity.
                if (getActivity() != null)
                    ((OnboardingActivity) getActivity()).startSignIn();
                // This branch does not call invokeActivityCallback itself; it leaves the next step
                // to the activity's startSignIn.
                break;
            // Skipping advances onboarding directly without starting the sign-in.
            case R.id.tvSkip:
                invokeActivityCallback();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        AnalyticsEvents.trackOnboardingShown("Sync");

        btNext.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        // Both controls share this fragment as their listener, and onClick tells them apart by
        // view id.
        btNext.setOnClickListener(this);

        tvSkip.setOnClickListener(this);
    }
}

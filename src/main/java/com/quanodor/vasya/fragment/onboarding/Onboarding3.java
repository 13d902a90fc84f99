/*
 * Microphone permission page: tapping Next asks for RECORD_AUDIO through a PermissionRequester
 * built on the host activity. Once a result arrives, the page advances through
 * invokeActivityCallback whether or not access was granted. The requester is created in
 * onViewCreated before the button gets its listener, so it is there by the first click.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.BaseVsFragment;

import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;
import unnamed.PermissionRequester;
import unnamed.PermissionResult;

public class Onboarding3 extends BaseVsFragment implements View.OnClickListener {

    @BindView(R.id.btNext)
    Button btNext;

    /**
     * Set only in onViewCreated, which also wires the button, so it exists whenever onClick runs.
     */
    private PermissionRequester permissions;

    public Onboarding3() {
        super();
    }

    public static Onboarding3 newInstance() {
        return new Onboarding3();
    }

    /**
     * The result is not inspected; a grant and a denial both move onboarding forward.
     */
    private void onPermissionResult(PermissionResult result) {
        invokeActivityCallback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // Each tap makes a new request and a new subscription.
                permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(Onboarding3.this::onPermissionResult);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        AnalyticsEvents.trackOnboardingShown("RecordAudio");

        // Built from the host object returned by getActivity(), so it must be created after the view exists
        // and before any click.
        permissions = new PermissionRequester(getActivity());

        btNext.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        btNext.setOnClickListener(this);
    }
}

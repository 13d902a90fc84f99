/*
 * Name page of onboarding: tapping Next saves the trimmed typed name into the first stored
 * UserProfile inside an asynchronous Realm transaction. Success and failure both advance through
 * invokeActivityCallback, so a failed save does not hold up the flow. The Realm instance is opened
 * in onViewCreated and closed in onDestroyView, and the button listener is set in the same step
 * that opens it.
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
import com.quanodor.vasya.view.NiceEditText;

import io.realm.Realm;

import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;
import unnamed.UserProfile;

public class Onboarding2 extends BaseVsFragment implements View.OnClickListener {

    @BindView(R.id.etName)
    NiceEditText etName;
    @BindView(R.id.btNext)
    Button btNext;

    /**
     * Shared by onViewCreated, which opens it, onClick, which starts the transaction, and
     * onDestroyView, which closes it.
     */
    Realm realm;

    /**
     * Runs on Realm's background transaction thread; it assumes a UserProfile already exists,
     * since findFirst() is not checked for null.
     */
    @SuppressWarnings("ConstantConditions")
    private void saveUserName(final Realm r) {
        UserProfile userProfile = r.where(UserProfile.class).findFirst();
        // Trimming stores "  Ann " as "Ann".
        userProfile.setName(etName.getText().toString().trim());
        r.insertOrUpdate(userProfile);
    }

    private void onSaveSuccess() {
        invokeActivityCallback();
    }

    /**
     * The error is not inspected, and onboarding still moves on.
     */
    private void onSaveError(final Throwable error) {
        invokeActivityCallback();
    }

    public Onboarding2() {
        super();
    }

    public static Onboarding2 newInstance() {
        return new Onboarding2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // Realm runs saveUserName off the main thread, then calls onSaveSuccess or
                // onSaveError back on this thread.
                realm.executeTransactionAsync(Onboarding2.this::saveUserName, Onboarding2.this::onSaveSuccess, Onboarding2.this::onSaveError);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        AnalyticsEvents.trackOnboardingShown("YourName");

        // Opened here and used for the save on click; closed with the view.
        realm = Realm.getDefaultInstance();

        btNext.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        btNext.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Closed before the superclass call, pairing with the getDefaultInstance call in
        // onViewCreated.
        realm.close();
        super.onDestroyView();
    }
}

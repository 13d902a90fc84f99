/*
 * Email page of onboarding. Next checks the typed text against Android's email pattern; a mismatch
 * shows FalseEmailDialog and keeps the user on the page. A match saves a UserEmails object with
 * Parse, holding the stored profile name and the email, then falls through to the skip case and
 * advances. Skip advances without saving anything. A Realm instance opened with the view supplies
 * the name and is closed in onDestroyView.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.BaseVsFragment;
import com.quanodor.vasya.view.NiceEditText;
import com.parse.ParseObject;

import io.realm.Realm;

import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;
import unnamed.UserProfile;

public class Onboarding4 extends BaseVsFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated and reused, so repeated taps show the same dialog instance.
     */
    FalseEmailDialog emailDialog;

    @BindView(R.id.etName)
    NiceEditText etEmail;
    @BindView(R.id.btNext)
    Button btNext;
    @BindView(R.id.tvSkip)
    TextView tvSkip;

    Realm realm;

    public Onboarding4() {
        super();
    }

    public static Onboarding4 newInstance() {
        return new Onboarding4();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                    if (emailDialog != null) {
                        // show() on a dialog that is already added throws, so a tap while it is
                        // open does nothing.
                        if (!emailDialog.isAdded())
                            emailDialog.show(getFragmentManager(), "email-dialog");
                    } else {
                        emailDialog = new FalseEmailDialog();
                        emailDialog.show(getFragmentManager(), "email-dialog");
                    }
                    // Leaves the switch without saving or advancing.
                    break;
                }

                ParseObject object = new ParseObject("UserEmails");
                // Needs the UserProfile saved by the name page; findFirst() is not null-checked.
                object.put("userName", realm.where(UserProfile.class).findFirst().getName());
                object.put("email", etEmail.getText().toString());
                object.put("freeBook", 0);
                object.put("subscribed", 0);
                // saveEventually queues the object and sends it when the network allows, so the
                // page does not wait for the upload.
                object.saveEventually();
            // The case above has no break: a valid email reaches this call too, so saving and
            // skipping both advance.
            case R.id.tvSkip:
                invokeActivityCallback();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        AnalyticsEvents.trackOnboardingShown("YourMail");

        // Supplies the profile name read in onClick; it is closed in onDestroyView.
        realm = Realm.getDefaultInstance();

        emailDialog = new FalseEmailDialog();

        btNext.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        btNext.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        realm.close();
        super.onDestroyView();
    }
}

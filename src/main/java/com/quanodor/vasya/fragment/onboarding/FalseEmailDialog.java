/*
 * Shows a cancelable alert saying the entered email is not valid, with one button that only
 * dismisses it. Onboarding4 shows it when the typed text fails its email check.
 */
package com.quanodor.vasya.fragment.onboarding;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

public class FalseEmailDialog extends DialogFragment {

    /**
     * Kept with no arguments so the fragment manager can recreate the dialog through it.
     */
    public FalseEmailDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.onboarding_false_email_title)
                .setMessage(R.string.onboarding_false_email_desc)
                .setCancelable(true)
                .setPositiveButton(R.string.onboarding_false_email_ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
    }
}

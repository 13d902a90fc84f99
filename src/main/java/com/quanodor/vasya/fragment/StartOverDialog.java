package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

import unnamed.StartOverListener;

/**
 * Confirmation dialog for starting over; the answer goes to the hosting object returned by getActivity()
 * when it implements StartOverListener, otherwise only the dialog closes.
 */
public class StartOverDialog extends DialogFragment {

    /**
     * Reports confirmation when the host listens, then always dismisses, so the dialog closes even
     * without a listener.
     */
    private void confirmStartOver(DialogInterface dialogInterface, int i) {
        if (getActivity() instanceof StartOverListener) {
            ((StartOverListener) getActivity()).onStartOverConfirmed();
        }
        dialogInterface.dismiss();
    }

    /**
     * Mirror of confirmStartOver for the negative button; dismissal always happens.
     */
    private void declineStartOver(DialogInterface dialogInterface, int i) {
        if (getActivity() instanceof StartOverListener) {
            ((StartOverListener) getActivity()).onStartOverDeclined();
        }
        dialogInterface.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.from_start_dialog_title)
                .setMessage(R.string.from_start_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.from_start_dialog_ok, (dialogInterface, i) -> confirmStartOver(dialogInterface, i))
                .setNegativeButton(R.string.from_start_dialog_no, (dialogInterface, i) -> declineStartOver(dialogInterface, i))
                .create();
        // The fragment's flag, not the builder's, is what a shown dialog takes.
        setCancelable(false);
        // With setCancelable(false) this keeps back presses and outside taps from closing the
        // dialog, so one of the two buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

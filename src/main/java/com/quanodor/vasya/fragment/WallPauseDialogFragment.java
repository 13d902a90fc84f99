/*
 * Non-cancelable pause notice with a single OK button that closes it. When it closes, a host
 * activity that implements WallListener is told through onPauseDismissed.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

import unnamed.WallListener;

public class WallPauseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.wall_pause_dialog_title)
                .setMessage(R.string.wall_pause_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.wall_pause_dialog_ok, (dialogInterface, which) -> dialogInterface.dismiss())
                .create();

        // The fragment's flag, not the builder's, is what a shown dialog takes.
        setCancelable(false);
        // Back presses and outside touches are ignored, so the OK button is the only way out, and
        // onPauseDismissed follows it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof test also skips the call when the fragment has no activity.
        if (getActivity() instanceof WallListener)
            ((WallListener) getActivity()).onPauseDismissed();
    }
}

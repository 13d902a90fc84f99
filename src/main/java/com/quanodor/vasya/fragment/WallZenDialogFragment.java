/*
 * Cancelable dialog that offers a zen option. The positive button calls onZenAccepted on a
 * WallListener host and closes the dialog, the negative button just closes it, and onDismiss
 * reports onZenDismissed however the dialog ends.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

import unnamed.WallListener;

public class WallZenDialogFragment extends DialogFragment {

    private void onZenChosen(DialogInterface dialog, int which) {
        if (getActivity() instanceof WallListener)
            ((WallListener) getActivity()).onZenAccepted();
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.wall_dialog_title)
                .setMessage(R.string.wall_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.wall_dialog_zen, (dialogInterface, which) -> onZenChosen(dialogInterface, which))
                .setNegativeButton(R.string.wall_dialog_ok, (dialogInterface, which) -> { })
                .create();

        // Unlike the other wall dialogs, this one can be closed by a back press or an outside
        // touch; those paths skip onZenAccepted but still reach onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after an accept, so the host gets onZenAccepted and then onZenDismissed.
        if (getActivity() instanceof WallListener)
            ((WallListener) getActivity()).onZenDismissed();
    }

}

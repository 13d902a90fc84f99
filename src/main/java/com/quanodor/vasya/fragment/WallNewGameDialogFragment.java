/*
 * Non-cancelable dialog that offers a new game. newInstance stores a message number and a score,
 * and onCreateDialog uses the number to pick the message resource and the score to fill it in. The
 * positive button calls onNewGameAccepted on a WallListener host, the negative button adds
 * nothing, and onDismiss calls onNewGameDismissed whenever the dialog closes.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

import unnamed.WallListener;

public class WallNewGameDialogFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog, so both must use the same strings.
     */
    private static String scoresKey = "vs_scores";
    private static String messageNumberKey = "vs_messageNumber";

    private void onNewGameConfirmed(DialogInterface dialog, int which) {
        if (getActivity() instanceof WallListener)
            ((WallListener) getActivity()).onNewGameAccepted();
    }

    public static WallNewGameDialogFragment newInstance(int messageNumber, int scores) {
        WallNewGameDialogFragment fragment = new WallNewGameDialogFragment();
        Bundle args = new Bundle();
        args.putInt(messageNumberKey, messageNumber);
        args.putInt(scoresKey, scores);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.wall_newgame_dialog_title)
                .setMessage(getString(
                        getResources().getIdentifier("wall_newgame_dialog_message_" + getArguments().getInt(messageNumberKey),
                                "string", VsApp.getAppContext().getPackageName()),
                        getArguments().getInt(scoresKey))
                )
                .setCancelable(false)
                .setPositiveButton(R.string.wall_newgame_dialog_ok, (dialogInterface, which) -> onNewGameConfirmed(dialogInterface, which))
                .setNegativeButton(R.string.wall_newgame_dialog_later, (dialogInterface, which) -> { })
                .create();

        // The fragment's flag, not the builder's, is what a shown dialog takes.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, so after the positive button the host sees onNewGameAccepted
        // followed by onNewGameDismissed.
        if (getActivity() instanceof WallListener)
            ((WallListener) getActivity()).onNewGameDismissed();
    }
}

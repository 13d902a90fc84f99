/*
 * The dialog keeps no listener of its own: every press looks up the parent fragment anew. The host
 * must therefore be the parent fragment and implement OptionChosenListener, or the choice is
 * dropped.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

/**
 * Shown after a message went to favourites: offers to share the chat. The fragment that added it
 * (its parent) hears which way it was closed: share, later, never again, or dismissed.
 */
public class AfterAddToFavsDialog extends DialogFragment {

    public interface OptionChosenListener {
        void onNeverShowAgain();

        void onRemindLater();

        void onConfirmed();

        void onDismissed();
    }

    public static AfterAddToFavsDialog newInstance() {
        return new AfterAddToFavsDialog();
    }

    /**
     * Returns null when the dialog was not shown by a fragment, or by one that does not implement
     * the interface; every caller checks for null before the call.
     */
    private OptionChosenListener listener() {
        return getParentFragment() instanceof OptionChosenListener ? (OptionChosenListener) getParentFragment() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.aatfd_title)
                .setMessage(R.string.aatfd_message)
                .setPositiveButton(R.string.aatfd_share, (dialog, which) -> {
                    if (listener() != null) listener().onConfirmed();
                })
                .setNegativeButton(R.string.aatfd_later, (dialog, which) -> {
                    if (listener() != null) listener().onRemindLater();
                })
                .setNeutralButton(R.string.aatfd_never, (dialog, which) -> {
                    if (listener() != null) listener().onNeverShowAgain();
                })
                .create();
    }

    /**
     * Only back or a touch outside arrives here; a button press dismisses the dialog without
     * cancelling it. So each close reports exactly one of the four choices.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener() != null) listener().onDismissed();
    }
}

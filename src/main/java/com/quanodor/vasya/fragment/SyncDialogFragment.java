/*
 * Blocking dialog that asks whether to apply a synced maximum value. newInstance stores the old
 * value, the new value and a size, and onCreateDialog turns them into an option number through
 * MaxLevelStore.resolveOption. That number picks the title, button label and message, and it
 * decides what the positive button reports to a StartOverListener host.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

import unnamed.MaxLevelStore;
import unnamed.StartOverListener;

public class SyncDialogFragment extends DialogFragment {

    private void onSyncChosen(int option, DialogInterface dialog, int which) {
        if (getActivity() instanceof StartOverListener) {
            // Only options 1 and 0 apply NEW_VALUE, passing false as the second argument; for any
            // other option the sole button reports onCancelled. Without a StartOverListener host,
            // the dialog just closes.
            if (option == 1 || option == 0)
                ((StartOverListener) getActivity()).applyValue(getArguments().getInt("NEW_VALUE"), false);
            else
                ((StartOverListener) getActivity()).onCancelled();
        }
        dialog.dismiss();
    }

    private void onSyncCancelled(DialogInterface dialog, int which) {
        if (getActivity() instanceof StartOverListener)
            ((StartOverListener) getActivity()).onCancelled();
        dialog.dismiss();
    }

    public static SyncDialogFragment newInstance(int oldValue, int newValue, long realmSize) {
        SyncDialogFragment fragment = new SyncDialogFragment();
        Bundle args = new Bundle();
        args.putInt("OLD_VALUE", oldValue);
        args.putInt("NEW_VALUE", newValue);
        args.putLong("REALM_SIZE", realmSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int option = MaxLevelStore.resolveOption(
                getArguments().getInt("OLD_VALUE"),
                getArguments().getInt("NEW_VALUE"),
                getArguments().getLong("REALM_SIZE")
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getIdentifier("sync_dialog_title_" + option, "string", getContext().getPackageName()))
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getIdentifier("sync_dialog_ok_" + option, "string", getContext().getPackageName()),
                        (dialog, which) -> onSyncChosen(option, dialog, which)
                        );

        // For options 1 and 0, the message is sync_dialog_message_1 or _0 formatted with the old
        // and new values as integer arguments, and a negative button that cancels is added. Other
        // options show sync_dialog_message_2 with only the positive button.
        if (option == 1 || option == 0)

            builder.setMessage(getString(
                    getResources().getIdentifier("sync_dialog_message_" + option, "string", getContext().getPackageName()),
                    getArguments().getInt("OLD_VALUE"),
                    getArguments().getInt("NEW_VALUE"))
            )
            .setNegativeButton(R.string.sync_dialog_no, (dialog, which) -> onSyncCancelled(dialog, which));

        else

            builder.setMessage(R.string.sync_dialog_message_2);

        Dialog dialog = builder.create();
        // The fragment's flag, not the builder's, is what a shown dialog takes.
        setCancelable(false);
        // Because both the builder and the fragment are non-cancelable, back presses and outside
        // touches do not close the dialog, so a button must be used.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}

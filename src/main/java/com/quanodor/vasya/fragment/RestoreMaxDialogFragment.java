/*
 * Blocking dialog that asks whether to apply a restored maximum value. newInstance stores the old
 * value, the new value and a size in the arguments, and onCreateDialog turns them into an option
 * number through MaxLevelStore.resolveOption. That option picks the title, button label and
 * message, and the button handlers report to a StartOverListener host before dismissing.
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

public class RestoreMaxDialogFragment extends DialogFragment {

    private void onRestoreChosen(int option, DialogInterface dialog, int which) {
        if (getActivity() instanceof StartOverListener) {
            // Only options 3 and 0 apply NEW_VALUE, passing true as the second argument; for any
            // other option the sole button reports onCancelled. If the host is not a
            // StartOverListener, nothing is reported but the dialog still closes.
            if (option == 3 || option == 0)
                ((StartOverListener) getActivity()).applyValue(getArguments().getInt("NEW_VALUE"), true);
            else
                ((StartOverListener) getActivity()).onCancelled();
        }
        dialog.dismiss();
    }

    private void onRestoreCancelled(DialogInterface dialog, int which) {
        if (getActivity() instanceof StartOverListener)
            ((StartOverListener) getActivity()).onCancelled();
        dialog.dismiss();
    }

    public static RestoreMaxDialogFragment newInstance(int oldValue, int newValue, long realmSize) {
        RestoreMaxDialogFragment fragment = new RestoreMaxDialogFragment();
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
                .setTitle(getResources().getIdentifier("restore_max_dialog_title_" + option, "string", getContext().getPackageName()))
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getIdentifier("restore_max_dialog_ok_" + option, "string", getContext().getPackageName()),
                        (dialog, which) -> onRestoreChosen(option, dialog, which)
                        );

        // Options 3 and 0 get a formatted message plus a negative button that cancels; option 3
        // shows the old value, and option 0 shows both the old and new values. Any other option
        // shows the fixed message_2 with only the positive button.
        if (option == 3 || option == 0)

            builder.setMessage(option == 3 ?
                    getString(R.string.restore_max_dialog_message_3,
                            String.valueOf(getArguments().getInt("OLD_VALUE"))) :
                    getString(R.string.restore_max_dialog_message_0,
                            String.valueOf(getArguments().getInt("OLD_VALUE")),
                            String.valueOf(getArguments().getInt("NEW_VALUE")))
            )
                    .setNegativeButton(R.string.restore_max_dialog_no, (dialog, which) -> onRestoreCancelled(dialog, which));

        else

            builder.setMessage(R.string.restore_max_dialog_message_2);

        Dialog dialog = builder.create();
        // The fragment's flag, not the builder's, is what a shown dialog takes.
        setCancelable(false);
        // Together with the non-cancelable settings, this leaves the buttons as the only way to
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}

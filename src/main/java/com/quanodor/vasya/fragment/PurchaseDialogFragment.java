/*
 * Shows a cancelable confirmation dialog for a purchase and reports only the positive choice to a
 * caller-supplied PurchaseListener. The caller must call setListener before the user confirms. The
 * positive button goes to handleConfirm, which notifies the listener and then dismisses, while the
 * negative button only dismisses.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

public class PurchaseDialogFragment extends DialogFragment {
    private PurchaseListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.purchase_dialog_title)
                .setMessage(R.string.purchase_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.purchase_dialog_pos, (dialog, id) -> handleConfirm(dialog, id))
                .setNegativeButton(R.string.purchase_dialog_neg, (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // Buttons exist only once the dialog is shown, so their styling is applied here. The
        // negative button becomes gray with normal weight and the positive one bold, and each
        // keeps its current typeface.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getTypeface(), Typeface.NORMAL);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getTypeface(), Typeface.BOLD);
        });
        return dialog;
    }

    private void handleConfirm(DialogInterface dialog, int id) {
        // With no listener set, confirming just closes the dialog.
        if (listener != null) listener.onConfirm();
        dialog.dismiss();
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public interface PurchaseListener {
        void onConfirm();
    }
}

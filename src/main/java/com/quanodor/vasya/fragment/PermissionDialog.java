package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import unnamed.FragmentNavigator;

/**
 * Tells why speech input cannot work and offers one button. With openSettings the button opens
 * the Google app's settings, where its microphone access can be turned on. A host that is an EnablePermissionListener
 * hears whether the button was pressed or the dialog was cancelled.
 */
public class PermissionDialog extends DialogFragment {

    /**
     * The values go into the arguments Bundle because the system rebuilds a DialogFragment from
     * its arguments after recreation. Values held in fields would be lost.
     */
    public static PermissionDialog newInstance(boolean openSettings, String message, String buttonText) {
        PermissionDialog dialog = new PermissionDialog();
        Bundle args = new Bundle();
        args.putBoolean("openSettings", openSettings);
        args.putString("message", message);
        args.putString("buttonText", buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(requireArguments().getString("buttonText"), (dialog, which) -> onAccepted())
                .create();
    }

    /**
     * Settings are opened before the host is told. The host is told whether or not openSettings
     * was set.
     */
    private void onAccepted() {
        if (requireArguments().getBoolean("openSettings")) {
            FragmentNavigator.openGoogleAppSettings(requireContext());
        }
        // A host that does not implement EnablePermissionListener hears nothing.
        if (getActivity() instanceof EnablePermissionListener) {
            ((EnablePermissionListener) getActivity()).onPermissionAccepted();
        }
    }

    /**
     * This runs on back press or a touch outside. The positive button dismisses without
     * cancelling, so a host hears exactly one of accepted or declined.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof EnablePermissionListener) {
            ((EnablePermissionListener) getActivity()).onPermissionDeclined();
        }
    }

    public interface EnablePermissionListener {
        void onPermissionAccepted();

        void onPermissionDeclined();
    }
}

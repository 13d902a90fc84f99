/*
 * Builds a two-button dialog from an app name and a package name kept in the fragment's arguments.
 * The positive button opens that package's store page and the negative one only closes the dialog.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

import unnamed.FragmentNavigator;

/**
 * The app to share to is not installed: offers its store page.
 */
public class SocialNotFoundDialog extends DialogFragment {

    private static final String APP_NAME = "vsAppName";
    private static final String PACKAGE_NAME = "vsPackageName";

    /**
     * The names go into the arguments Bundle rather than into fields, so they are still there when
     * the system recreates the fragment.
     */
    public static SocialNotFoundDialog newInstance(String appName, String packageName) {
        SocialNotFoundDialog dialog = new SocialNotFoundDialog();
        Bundle args = new Bundle();
        args.putString(APP_NAME, appName);
        args.putString(PACKAGE_NAME, packageName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String appName = requireArguments().getString(APP_NAME);
        String packageName = requireArguments().getString(PACKAGE_NAME);
        // The app name fills the message's format argument, and the null listener on the later
        // button means it only dismisses.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.social_not_found_message, appName))
                .setPositiveButton(R.string.social_not_found_install,
                        (dialog, which) -> FragmentNavigator.openMarketPage(requireContext(), packageName))
                .setNegativeButton(R.string.share_hint_later, null)
                .create();
    }
}

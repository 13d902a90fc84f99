package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.InstaFeedShareEvent;

/**
 * Tells how a picture is posted to the Instagram feed before the first such share; once read,
 * the share goes ahead (InstaFeedShareEvent) and the hint is not shown again.
 */
public class ShareHints extends DialogFragment {

    public static ShareHints newInstance() {
        return new ShareHints();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_hint_title)
                .setMessage(R.string.share_hint_message)
                .setPositiveButton(R.string.share_hint_ok, (dialog, which) -> {
                    // Only OK turns the hint off and starts the share. A cancel is tracked, but
                    // the hint stays on and nothing is posted.
                    AnalyticsEvents.trackHtDialogClosed("ok");
                    // apply() updates the in-memory value at once, so a subscriber that reads
                    // isInstaHintEnabled after the post already sees false.
                    AppSettings.disableInstaHint();
                    EventBus.getDefault().post(new InstaFeedShareEvent());
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AnalyticsEvents.trackHtDialogClosed("canceled");
    }
}

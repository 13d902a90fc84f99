/*
 * Confirmation dialog. Its positive button writes the value 1 under the key tts through a
 * PlaybackEditor, shows a short toast and posts a SyncEvent on the default EventBus. The negative
 * button only closes the dialog, and the title and negative label reuse the from_start dialog
 * strings.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

import org.greenrobot.eventbus.EventBus;

import unnamed.PlaybackEditor;
import unnamed.PlaybackStorage;
import unnamed.SyncEvent;

public class ClearPlaybackDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.from_start_dialog_title)
                .setMessage(R.string.delete_playback_dialog_message)
                .setPositiveButton(R.string.delete_playback_dialog_ok, (dialog, which) -> {
                    // The steps run in order, so a failure while opening or writing the editor
                    // skips both the toast and the SyncEvent.
                    try {
                        PlaybackEditor editor = PlaybackStorage.open(VsApp.getAppContext());
                        editor.putInt("tts", 1);
                        editor.apply();
                        Toast.makeText(VsApp.getAppContext(), "Кэш очищен", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new SyncEvent());
                    } catch (Exception e) {
                        // Any exception is only printed, and the finally block still dismisses the
                        // dialog.
                        e.printStackTrace();
                    } finally {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.from_start_dialog_no, (dialog, which) -> dialog.dismiss())
                .create();
    }
}

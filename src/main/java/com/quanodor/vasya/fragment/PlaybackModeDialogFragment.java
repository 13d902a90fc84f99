/*
 * List dialog for choosing a mode from R.array.modes. onCreateDialog builds the list with an empty
 * header view and styled dividers, and onClick turns the clicked row into an index into that same
 * array. notifyModeSelected then hands the index and its text to a ModeListener set by the caller.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

public class PlaybackModeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * A plain field, so a recreated instance has no listener until setModeListener is called
     * again; notifyModeSelected drops selections made in the meantime.
     */
    private ModeListener modeListener;

    public void notifyModeSelected(int which, String text) {
        if (modeListener != null)
            modeListener.onModeSelected(which, text);
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // position 0 is the list's header view, so items are shifted by one
        if (which == 0)
            which = 1;
        // Worked mapping: row 0, the header, becomes 1 and then 0, so it picks the first mode,
        // while row 3 becomes index 2. The index must stay inside R.array.modes or the array
        // lookup throws.
        which--;
        notifyModeSelected(which, getContext().getResources().getStringArray(R.array.modes)[which]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCustomTitle(View.inflate(getContext(), R.layout.mode_dialog_title, null))
                .setItems(R.array.modes, this)
                .setOnDismissListener(this)
                .setOnCancelListener(this)
                .create();

        dialog.getListView().setDivider(new ColorDrawable(ContextCompat.getColor(VsApp.getAppContext(), R.color.color_toolbar_subtitle)));
        View view = new View(VsApp.getAppContext());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The blank header takes list position 0, which is why onClick shifts indices. Because
        // header dividers are enabled, a 1-pixel divider also appears below it.
        dialog.getListView().addHeaderView(view);
        dialog.getListView().setDividerHeight(1);
        dialog.getListView().setHeaderDividersEnabled(true);
        dialog.getListView().setFooterDividersEnabled(false);
        dialog.getListView().setPadding(0, 0, 0, 0);
        return dialog;
    }

    public interface ModeListener {
        void onModeSelected(int which, String name);
    }
}

/*
 * Fragment base that reacts to favorites changes and to the choices made in AfterAddToFavsDialog.
 * Adding or removing a favorite dismisses any visible snackbar, and adding one may also open the
 * share dialog as a child fragment. Each way that dialog closes is sent to AnalyticsEvents with
 * its own label.
 */
package com.quanodor.vasya.fragment;

import androidx.fragment.app.FragmentTransaction;

import com.quanodor.vasya.adapter.ChatAdapter;
import com.google.android.material.snackbar.Snackbar;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;

class ShareSnackbarFragment extends BaseVsFragment implements AfterAddToFavsDialog.OptionChosenListener, ChatAdapter.FavoriteListener {

    protected Snackbar snackbar;

    private void dismissSnackbar() {
        // Acts only on a snackbar that exists and is shown or queued.
        if (snackbar != null && snackbar.isShownOrQueued())
            snackbar.dismiss();
    }

    @Override
    public void onNeverShowAgain() {
        AnalyticsEvents.trackAtfDialogClosed("noMore");
        AppSettings.setNoMoreShareReminders();
    }

    @Override
    public void onRemindLater() {
        AnalyticsEvents.trackAtfDialogClosed("notNow");
    }

    @Override
    public void onFavoriteRemoved() {
        dismissSnackbar();
    }

    @Override
    public void onFavoriteAdded() {
        dismissSnackbar();
        // The dialog is added under the tag AATFD only when AppSettings.shouldShowShareDialog is
        // true; otherwise the only effect is the snackbar dismissal.
        if (AppSettings.shouldShowShareDialog()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(AfterAddToFavsDialog.newInstance(), "AATFD");
            transaction.commit();
        }
    }

    @Override
    public void onConfirmed() {
        AnalyticsEvents.trackAtfDialogClosed("yesShare");
        dismissSnackbar();
    }

    @Override
    public void onDismissed() {
        AnalyticsEvents.trackAtfDialogClosed("canceled");
    }
}

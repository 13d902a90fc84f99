/*
 * Common base for the app's fragments. It adds helpers on top of PresenterFragment's presenter
 * lifecycle: a package lookup, a microphone-permission check, an activity callback hook, up-button
 * handling and back-press handling through FragmentBackHandler. Subclasses must set unbinder
 * before the view is destroyed, because onDestroyView unbinds it without a null check.
 */
package com.quanodor.vasya.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.quanodor.vasya.VsApp;

import unnamed.AppSettings;
import unnamed.BackPressHandler;
import unnamed.FragmentBackHandler;
import unnamed.Logger;

public class BaseVsFragment extends PresenterFragment implements BackPressHandler {

    protected com.facebook.CallbackManager callbackManager;
    String fragmentTag;
    protected Unbinder unbinder;
    /**
     * Read once from AppSettings when the fragment object is constructed, so this initializer does
     * not pick up later changes to the setting.
     */
    boolean voiceEnabled = AppSettings.isOnlinePlaybackEnabled();

    protected boolean isPackageInstalled(String packageName) {
        PackageManager pm = VsApp.getAppContext().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is how absence is detected; an unknown name yields false.
            installed = false;
        }
        return installed;
    }

    public boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(VsApp.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    protected void invokeActivityCallback() {
        // When the fragment is detached, getActivity() returns null, the instanceof test fails and
        // nothing is called.
        if (getActivity() instanceof ActivityCallback)
            ((ActivityCallback) getActivity()).onAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Records a flag named after the concrete class, so a class named Foo writes
            // FooOnNavCalled. It then routes the up button to the activity's back handling, and
            // returning true consumes the event.
            Logger.saveFlag(getClass().getSimpleName() + "OnNavCalled", true);
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleBackPress() {
        // A new FragmentBackHandler is made on each back press, and its boolean is returned
        // unchanged.
        return new FragmentBackHandler(this).handleBackPress();
    }

    public interface ActivityCallback {
        void onAction();
    }
}

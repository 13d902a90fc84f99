/*
 * Builds the profile page's controls from AppSettings and the Realm store, then wires each control
 * to write its change back and to call the main activity host. The view's setup happens in
 * onCreateView. The learned-words and level figures are read from Realm again on each resume and
 * each time the pager shows the page. Two registrations tie the page to outside events, and both
 * are dropped in onDestroyView: the EventBus subscription refreshes the cache size, and the host's
 * text callback updates the subscription card. Every host call goes through host(), which expects
 * the fragment to sit in VsMainActivity.
 */
package com.quanodor.vasya.fragment;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.ProfileModalActivity;
import com.quanodor.vasya.activity.SubscriptionActivity;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.reminder.AlarmScheduler;
import com.quanodor.vasya.view.NiceEditText;
import com.quanodor.vasya.view.VsPercentAnimView;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.BillingManager;
import unnamed.CacheFiles;
import unnamed.FragmentNavigator;
import unnamed.Lesson;
import unnamed.PermissionRequester;
import unnamed.ProfilePresenter;
import unnamed.SyncEvent;
import unnamed.TextCallback;
import unnamed.UserProfile;

/**
 * The profile tab: the learner's settings. A changed setting is stored and passed through the main
 * activity to the pages that registered for it.
 */
public class VsProfileFragment extends BaseVsFragment implements TextCallback {

    ProfilePresenter presenter;

    TextView tvSubtitleMic, tvSubtitleRem, tvSubtitleClearPlayback, tvWordsNumber, tvConstructsNumber,
            tvWordsNumberCaption, tvConstructsNumberCaption, tvToCopyright, tvCR, tvVersion,
            tvPurchaseTitle, tvPurchaseDesc, tvProgress;
    View cellMic, cellClearPlayback, cellRem, cellToFactory, cellToLevel, cellUpdateVasya, cellSync,
            cellFeedback, cellGP, cellInvite, cellDivination, cellRestorePurch, cellPurchase, cellName,
            viewProgress;
    NiceEditText etName;
    VsPercentAnimView pavProgress;
    AppCompatSeekBar sbSpeechRate, sbFontSize, sbReplySpeed;
    SwitchCompat scAutoPlayback, scAutoflipRightAnswer, scNightMode, scOnlinePlayback;
    AppCompatImageView ivOnlinePlaybackQuestion;
    Toolbar toolbar;
    ProgressBar pbProgress;

    /**
     * Built in onCreateView from the current activity; used only by the microphone cell.
     */
    private PermissionRequester permissions;

    public VsProfileFragment() {
        fragmentTag = "VsProfile";
    }

    public static VsProfileFragment newInstance() {
        return new VsProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come first, because every line below reads a view field that is filled
        // here.
        unbinder = ButterKnife.bind(this, view);

        scAutoPlayback.setChecked(AppSettings.isAutoSpeakEnabled());
        // The listener is attached after setChecked, so loading the stored value does not write it
        // back or notify the host.
        scAutoPlayback.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setAutoSpeakEnabled(checked);
            host().onAutoSpeakChanged(checked);
        });
        scAutoflipRightAnswer.setChecked(AppSettings.isAutoAdvanceEnabled());
        scAutoflipRightAnswer.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setAutoAdvanceEnabled(checked);
            host().onAutoAdvanceChanged(checked);
        });
        scOnlinePlayback.setChecked(AppSettings.isOnlinePlaybackEnabled());
        scOnlinePlayback.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setOnlinePlaybackEnabled(checked);
            host().onVoiceEnabledChanged(checked);
        });

        // Speech rate 0.5 to 2.0 in steps of 0.1; text size 12 to 24 sp; reply speed factor 1 to 5.
        sbSpeechRate.setMax(15);
        // The stored rate is mapped back to a bar position, for example 1.0 gives round(10) - 5 =
        // 5 and 2.0 gives 15; onSet reverses it, so position 5 gives (5 + 5) / 10 = 1.0.
        sbSpeechRate.setProgress(Math.round(AppSettings.getSpeechRate() * 10) - 5);
        sbSpeechRate.setOnSeekBarChangeListener(new SettingListener() {
            @Override
            void onSet(int progress) {
                float rate = (progress + 5) / 10f;
                AppSettings.setSpeechRate(rate);
                host().onSpeechRateChanged(rate);
            }
        });
        sbFontSize.setMax(12);
        // The default size of 16 sp puts the bar at 4; position 12 stores 24.
        sbFontSize.setProgress(AppSettings.getTextSize() - 12);
        sbFontSize.setOnSeekBarChangeListener(new SettingListener() {
            @Override
            void onSet(int progress) {
                AppSettings.setTextSize(progress + 12);
                host().onTextSizeChanged(progress + 12);
            }
        });
        sbReplySpeed.setMax(4);
        // The default factor of 1 puts the bar at 0; position 4 stores 5.
        sbReplySpeed.setProgress(AppSettings.getDefaultSpeed() - 1);
        sbReplySpeed.setOnSeekBarChangeListener(new SettingListener() {
            @Override
            void onSet(int progress) {
                AppSettings.setDefaultSpeed(progress + 1);
                host().onReplySpeedChanged(progress + 1);
            }
        });

        // Nested screens open over the page; a back press closes them first.
        cellFeedback.setOnClickListener(v -> openChild(FeedbackFragment.create()));
        cellGP.setOnClickListener(v -> openChild(RateUsFragment.newInstance()));
        tvToCopyright.setOnClickListener(v -> openChild(CopyrightFragment.newInstance()));
        // The daily reminder: a picked time is kept (the reboot receiver re-arms it) and scheduled.
        showReminderTime();
        cellRem.setOnClickListener(v -> new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            // Locale.US keeps the digits ASCII and the result in the "HH:mm" form that AppSettings
            // documents; for example 7:05 is stored as "07:05".
            AppSettings.setReminderTime(String.format(java.util.Locale.US, "%02d:%02d", hour, minute));
            new AlarmScheduler(getContext()).scheduleAlarm(getContext(), hour, minute);
            showReminderTime();
        }, 20, 0, true).show());

        // The profile modal: 1 update the lessons, 2 start over, 3 restore the max level, 0 Drive sync.
        cellUpdateVasya.setOnClickListener(v -> openModal(1));
        cellToFactory.setOnClickListener(v -> openModal(2));
        cellToLevel.setOnClickListener(v -> openModal(3));
        cellSync.setOnClickListener(v -> openModal(0));

        // The name as onboarding stores it: trimmed; an emptied field keeps the stored name. The
        // field loses focus when the keyboard closes.
        etName.setText(host().realm.where(UserProfile.class).findFirst().getName());
        etName.setCallingContext(getActivity());
        etName.setOnFocusChangeListener((field, hasFocus) -> {
            String name = etName.getText().toString().trim();
            // The name is written only when focus leaves and the trimmed text is not empty, so a
            // blank field leaves the stored name as it was.
            if (!hasFocus && !name.isEmpty()) {
                host().realm.executeTransaction(r -> r.where(UserProfile.class).findFirst().setName(name));
            }
        });
        tvVersion.setText(getString(R.string.profile_version, versionName()));

        // The downloaded voice: its size, refreshed on each SyncEvent (a download, or the dialog's
        // clearing).
        showCacheSize();
        // It is paired with the unregister in onDestroyView; EventBus rejects a second register of
        // the same subscriber, so the pairing keeps one registration per view.
        EventBus.getDefault().register(this);
        cellClearPlayback.setOnClickListener(v ->
                new ClearPlaybackDialog().show(getChildFragmentManager(), "clear-playback"));

        permissions = new PermissionRequester(getActivity());
        showMicState();
        // The subtitle is read again from the permission state after each request, whatever the
        // result, so a denial and a grant both show correctly.
        cellMic.setOnClickListener(v ->
                permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(result -> showMicState()));

        // The plan held; a change comes through the main activity's billing listener (onText).
        host().addTextCallback(this);
        // It is called once by hand, so the card shows the current plan before any billing
        // callback arrives.
        onText(host().heldSubscription());
        cellPurchase.setOnClickListener(v -> {
            startActivity(SubscriptionActivity.createIntent(getContext(), true, true));
            AnalyticsEvents.trackSettingsBuyScreenShown();
        });
        cellRestorePurch.setOnClickListener(v -> restorePurchases());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFigures();
    }

    /**
     * The pager keeps this page while the other tabs are used: the figures are read again each
     * time it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can come before onCreateView has run; the null check skips the refresh until
        // the views exist.
        if (isVisibleToUser && tvWordsNumber != null) {
            showFigures();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        host().removeTextCallback(this);
        super.onDestroyView();
    }

    /**
     * The words and constructs learned up to the current lesson, and the level against the
     * lessons held.
     */
    private void showFigures() {
        Realm realm = host().realm;
        int level = realm.where(UserProfile.class).findFirst().getCurrentLevel();
        Lesson lesson = realm.where(Lesson.class).equalTo("lessonNumber", level).findFirst();
        // When no stored lesson matches the current level, both counts show 0.
        tvWordsNumber.setText(String.valueOf(lesson == null ? 0 : lesson.getLessonNumberWordsCum()));
        tvConstructsNumber.setText(String.valueOf(lesson == null ? 0 : lesson.getLessonNumberConstructsCum()));
        long lessons = realm.where(Lesson.class).count();
        // A store with no lessons shows 0 and avoids a division by zero. Otherwise the result is
        // rounded down and capped at 100, for example level 12 of 40 lessons gives 1200 / 40 = 30,
        // and level 45 of 40 gives 100.
        int percent = lessons == 0 ? 0 : (int) Math.min(100, level * 100 / lessons);
        pavProgress.setPercent(percent);
        pbProgress.setProgress(percent);
        tvProgress.setText(getString(R.string.loading_percentage, String.valueOf(percent)));
    }

    private String versionName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is shown when the package info cannot be found.
            return "";
        }
    }

    private void showCacheSize() {
        // The pattern keeps at most two fractional digits and drops trailing zeros, so 1.50 is
        // shown as 1.5.
        tvSubtitleClearPlayback.setText(CacheFiles.formatCacheSize(new DecimalFormat("#.##")));
    }

    /**
     * MAIN delivery lets a SyncEvent posted from a background thread still update the text view
     * safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(SyncEvent event) {
        showCacheSize();
    }

    private void showMicState() {
        tvSubtitleMic.setText(hasRecordAudioPermission() ? R.string.profile_mic_granted : R.string.profile_mic_denied);
    }

    /**
     * The subscription held ("" for none, else its product id), as the main activity tells its pages.
     */
    @Override
    public void onText(String sku) {
        // An empty sku picks the "buy" title and the none text; any other sku picks the
        // current-plan title and its readable name.
        tvPurchaseTitle.setText(sku.isEmpty() ? R.string.profile_purchase : R.string.subscriptions_current_text);
        tvPurchaseDesc.setText(sku.isEmpty() ? getString(R.string.profile_purchase_none) : planName(sku));
    }

    /**
     * Asks the store for the purchases again, reports what it found and lets the pages know.
     */
    private void restorePurchases() {
        BillingManager billing = host().billing;
        List<String> plans = new ArrayList<>();
        for (String sku : billing.getPurchasedSkus()) {
            plans.add(planName(sku));
        }
        Toast.makeText(getContext(), plans.isEmpty() ? getString(R.string.profile_restore_none)
                : getString(R.string.profile_restore_found, TextUtils.join(", ", plans)), Toast.LENGTH_SHORT).show();
        billing.notifyConnected();
    }

    /**
     * vasya.quanodor.premium is shown as Premium.
     */
    private static String planName(String sku) {
        // A sku without a dot gives lastIndexOf of -1, so the whole sku is taken as the plan name.
        String plan = sku.substring(sku.lastIndexOf('.') + 1);
        return Character.toUpperCase(plan.charAt(0)) + plan.substring(1);
    }

    private void showReminderTime() {
        String time = AppSettings.getReminderTime();
        tvSubtitleRem.setText(time.isEmpty() ? getString(R.string.profile_reminder_off) : time);
    }

    private void openModal(int modalAction) {
        startActivity(ProfileModalActivity.createIntent(getContext(), modalAction));
        // Both enter and exit animations are set to R.anim.empty instead of the default activity
        // transition.
        getActivity().overridePendingTransition(R.anim.empty, R.anim.empty);
    }

    private void openChild(BaseVsFragment screen) {
        FragmentNavigator.replaceFragment(R.id.main_container_0, screen, getChildFragmentManager(), true);
    }

    private VsMainActivity host() {
        // The cast assumes the host is VsMainActivity; any other host throws ClassCastException.
        return (VsMainActivity) getHostActivity();
    }

    /**
     * Takes a seek bar's value once the user lets go of it.
     */
    private abstract static class SettingListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onSet(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the release calls onSet, so dragging stores nothing until the finger lifts, and
            // the setProgress calls made during setup never reach onSet.
            onSet(seekBar.getProgress());
        }
    }
}

package com.quanodor.vasya.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.ProfileModalActivity;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.reminder.AlarmScheduler;
import com.quanodor.vasya.view.NiceEditText;
import com.quanodor.vasya.view.VsPercentAnimView;

import unnamed.AppSettings;
import unnamed.FragmentNavigator;
import unnamed.ViewUnbinder;

/**
 * The profile tab: the learner's settings. A changed setting is stored and passed through the main
 * activity to the pages that registered for it.
 */
public class VsProfileFragment extends BaseVsFragment {

    ViewUnbinder unbinder2;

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

    public VsProfileFragment() {
        fragmentTag = "VsProfile";
    }

    public static VsProfileFragment newInstance() {
        return new VsProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, view);

        scAutoPlayback.setChecked(AppSettings.isAutoSpeakEnabled());
        scAutoPlayback.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setAutoSpeakEnabled(checked);
            host().onAutoSpeakChanged(checked);
        });
        scAutoflipRightAnswer.setChecked(AppSettings.isAutoAdvanceEnabled());
        scAutoflipRightAnswer.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setAutoAdvanceEnabled(checked);
            host().onAutoAdvanceChanged(checked);
        });
        scOnlinePlayback.setChecked(AppSettings.isEnabled());
        scOnlinePlayback.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setEnabled(checked);
            host().onVoiceEnabledChanged(checked);
        });

        // Speech rate 0.5 to 2.0 in steps of 0.1; text size 12 to 24 sp; reply speed factor 1 to 5.
        sbSpeechRate.setMax(15);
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
        sbFontSize.setProgress(AppSettings.getTextSize() - 12);
        sbFontSize.setOnSeekBarChangeListener(new SettingListener() {
            @Override
            void onSet(int progress) {
                AppSettings.setTextSize(progress + 12);
                host().onTextSizeChanged(progress + 12);
            }
        });
        sbReplySpeed.setMax(4);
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
            AppSettings.setReminderTime(String.format(java.util.Locale.US, "%02d:%02d", hour, minute));
            new AlarmScheduler(getContext()).scheduleAlarm(getContext(), hour, minute);
            showReminderTime();
        }, 20, 0, true).show());

        // The profile modal: 1 update the lessons, 2 start over, 3 restore the max level, 0 Drive sync.
        cellUpdateVasya.setOnClickListener(v -> openModal(1));
        cellToFactory.setOnClickListener(v -> openModal(2));
        cellToLevel.setOnClickListener(v -> openModal(3));
        cellSync.setOnClickListener(v -> openModal(0));
        return view;
    }

    private void showReminderTime() {
        String time = AppSettings.getReminderTime();
        tvSubtitleRem.setText(time.isEmpty() ? getString(R.string.profile_reminder_off) : time);
    }

    private void openModal(int modalAction) {
        startActivity(ProfileModalActivity.createIntent(getContext(), modalAction));
        getActivity().overridePendingTransition(R.anim.empty, R.anim.empty);
    }

    private void openChild(BaseVsFragment screen) {
        FragmentNavigator.replaceFragment(R.id.main_container_0, screen, getChildFragmentManager(), true);
    }

    private VsMainActivity host() {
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
            onSet(seekBar.getProgress());
        }
    }
}

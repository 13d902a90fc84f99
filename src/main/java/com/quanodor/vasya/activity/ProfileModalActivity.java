/*
 * Shows a modal prompt whose text and main button are chosen by an integer action passed in the
 * launch intent. Action 1 updates lessons, 2 asks to start over, 3 offers to restore a saved
 * maximum level, and any other value signs in to Drive and syncs. The activity keeps one Realm
 * instance from onCreate to onDestroy. It writes profile changes in async transactions and, on
 * success, relaunches the main screen with the task cleared. The maximum level arrives from two
 * sources: a Parse query by device id, used for action 3, and the first Drive file after sign-in.
 * Both store it in MaxLevelStore before the description or dialogs use it.
 */
package com.quanodor.vasya.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.fragment.RestoreMaxDialogFragment;
import com.quanodor.vasya.fragment.StartOverDialog;
import com.quanodor.vasya.fragment.SyncDialogFragment;
import com.google.api.services.drive.model.FileList;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.ChatInputListener;
import unnamed.ChatOrderRecord;
import unnamed.DrawableUtils;
import unnamed.ExerciseProgress;
import unnamed.Lesson;
import unnamed.LessonUpdater;
import unnamed.Logger;
import unnamed.MaxLevelStore;
import unnamed.AppSettings;
import unnamed.StartOverListener;
import unnamed.UserProfile;

public class ProfileModalActivity extends DriveSignInActivity implements ChatInputListener, View.OnClickListener, StartOverListener {

    View touchableView;
    Button btAction;
    Button btNotNow;
    TextView tvModalDesc;
    /**
     * Bundle and intent key for the chosen action. createIntent writes it, and onCreate and
     * onSaveInstanceState read and write it.
     */
    static String modalActionKey = "modalAction";
    LessonUpdater updatingPresenter;
    Realm realm;
    RestoreMaxDialogFragment restoreDialog;
    int modalAction = 0;
    StartOverDialog startOverDialog;
    SyncDialogFragment driveDialog;
    /**
     * Set when the default action starts sign-in, so that onSignInReady knows to continue into a
     * Drive sync. It is ignored for sign-ins started elsewhere.
     */
    boolean awaitingDriveAuth;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with an empty one so the modal closes without a
        // visible transition.
        overridePendingTransition(R.anim.empty, R.anim.empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the "not now" button and the touchable area around the card dismiss the modal
            // with RESULT_CANCELED.
            case R.id.btNotNow:
            case R.id.touchable_view:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.empty, R.anim.empty);
                break;
            case R.id.btAction:
                switch (modalAction) {
                    case 1:
                        updatingPresenter.updateWithProgress(realm, false);
                        break;
                    case 2:
                        startOverDialog.show(getSupportFragmentManager(), "fs-dialog");
                        break;
                    case 3:
                        handleMaxLevel(MaxLevelStore.getInstance().getMaxLevel());
                        break;
                    default:
                        // The flag is set even when already signed in. In that case the sync
                        // starts at once, and the flag is only consumed by a later onSignInReady.
                        awaitingDriveAuth = true;
                        if (getSignedInAccount() == null) {
                            startSignIn();
                        } else {
                            startDriveSync();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the current level and lesson count with the stored maximum. When resolveOption
     * returns 1, the maximum is applied straight away with a Drive sync. Any other result shows
     * the restore dialog, so the user can choose.
     */
    void handleMaxLevel(int maxLevel) {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // This assumes a UserProfile row exists, because findFirst() is dereferenced at once.
        int level = realm.where(UserProfile.class).findFirst().getCurrentLevel();
        long lessons = realm.where(Lesson.class).count();
        switch (MaxLevelStore.resolveOption(level, maxLevel, lessons)) {
            case 1:
                applyLevel(maxLevel, true);
                break;
            default:
                restoreDialog = RestoreMaxDialogFragment.newInstance(level, maxLevel, lessons);
                restoreDialog.show(getSupportFragmentManager(), "fs-dialog");
                break;
        }
    }

    void showDriveDialog(int driveMaxLevel) {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        int level = realm.where(UserProfile.class).findFirst().getCurrentLevel();
        long lessons = realm.where(Lesson.class).count();
        // An option of 3 shows nothing. Every other option opens the sync dialog with the level,
        // the Drive maximum and the lesson count.
        switch (MaxLevelStore.resolveOption(level, driveMaxLevel, lessons)) {
            case 3:
                break;
            default:
                driveDialog = SyncDialogFragment.newInstance(level, driveMaxLevel, lessons);
                driveDialog.show(getSupportFragmentManager(), "fs-dialog");
                break;
        }
    }

    @Override
    public void applyValue(int lvl, boolean syncToDrive) {
        AnalyticsEvents.trackSyncEvent();
        applyLevel(lvl, syncToDrive);
    }

    /**
     * When needsDrive is true, the Drive sync is started before the local write. The Realm
     * transaction does not wait for it.
     */
    void applyLevel(final int level, boolean needsDrive) {
        if (needsDrive) {
            syncWithDrive(level);
            Logger.log("Drivee", "needs");
        }
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // The transaction clears every ChatOrderRecord, resets the drive state and sets the new
        // level. On success it opens the main screen. On failure it only shows a toast, and the
        // modal stays open.
        realm.executeTransactionAsync(r -> {
            r.delete(ChatOrderRecord.class);
            UserProfile profile = r.where(UserProfile.class).findFirst();
            profile.setDriveState(0);
            profile.setCurrentLevel(level);
            r.insertOrUpdate(profile);
        }, () -> openMainAfterSync(),
                e -> Toast.makeText(VsApp.getAppContext(), "Что-то пошло не так :(", Toast.LENGTH_SHORT).show());
    }

    private void openMainAfterSync() {
        Intent intent = new Intent(this, VsMainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the main screen
        // restarts from the updated profile with no way back to this modal.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showResult(String message) {
        // Makes "not now" visible again as an "Ok!" button, so the user can leave after
        // showProgress hid both buttons.
        tvModalDesc.setText(message);
        btNotNow.setVisibility(View.VISIBLE);
        btNotNow.setText("Ok!");
    }

    @Override
    public void showProgress(String message) {
        tvModalDesc.setText(message);
        btAction.setVisibility(View.INVISIBLE);
        btNotNow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartOverConfirmed() {
        Logger.log("DriveeYes", "yes");
        AnalyticsEvents.trackStartFromBeginning();
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // Resets the profile to level 1, clears the chat order records, and sets every exercise
        // progress entry back to its starting counts in one transaction.
        realm.executeTransactionAsync(r -> {
            r.delete(ChatOrderRecord.class);
            UserProfile profile = r.where(UserProfile.class).findFirst();
            profile.setDriveState(0);
            profile.setDriveAccess(0);
            profile.setSubscriptionActive(0);
            profile.setTutorialShown(0);
            profile.setCurrentLevel(1);
            r.insertOrUpdate(profile);
            RealmResults<ExerciseProgress> exs = r.where(ExerciseProgress.class).findAll();
            for (ExerciseProgress ex : exs) {
                ex.setCorrectCount(1);
                ex.setSkipCount(1);
                ex.setSolvedRatio(1f);
                ex.setAttemptCount(1);
            }
            r.insertOrUpdate(exs);
        }, () -> openMainScreen(),
                e -> Toast.makeText(VsApp.getAppContext(), "Что-то пошло не так :(", Toast.LENGTH_SHORT).show());
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, VsMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCancelled() {
        // Closes in the same way as the "not now" button: cancelled result and no transition
        // animation.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.empty, R.anim.empty);
    }

    @Override
    public void onStartOverDeclined() {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockOrientation();
        setContentView(R.layout.activity_profile_modal);
        ButterKnife.bind(this);
        // Opened here and closed in onDestroy. The null checks in other methods reopen it only if
        // it is still unset.
        realm = Realm.getDefaultInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.GRAY);
        }
        // After recreation the saved action wins over the intent extra. With neither present the
        // action is 0, which takes the Drive sync branch in onClick.
        modalAction = savedInstanceState != null ? savedInstanceState.getInt(modalActionKey) :
                getIntent().getIntExtra(modalActionKey, 0);
        startOverDialog = new StartOverDialog();
        if (modalAction != 3) {
            // The description string is looked up by name from the action, for example
            // modal_desc_2 for action 2. Action 3 instead uses buildDescription, which has a
            // clickable email link.
            tvModalDesc.setText(getResources().getIdentifier("modal_desc_" + modalAction, "string", getPackageName()));
        } else {
            // A maximum of 0 means none is stored yet. Seeding it with the current level lets the
            // description show a real number before the remote query answers.
            if (MaxLevelStore.getInstance().getMaxLevel() == 0) {
                if (realm == null) {
                    realm = Realm.getDefaultInstance();
                }
                UserProfile profile = realm.where(UserProfile.class).findFirst();
                int level = profile.getCurrentLevel();
                MaxLevelStore.getInstance().setMaxLevel(level);
            }
            tvModalDesc.setText(buildDescription());
            tvModalDesc.setMovementMethod(LinkMovementMethod.getInstance());
            ParseQuery<ParseObject> query = ParseQuery.getQuery("MaxLevels");
            // Max-level rows are matched by the device's ANDROID_ID in the userUUID column. The
            // query runs in the background, and onMaxLevelsResult takes results of this shape.
            String id = Settings.Secure.getString(VsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            query.whereEqualTo("userUUID", id);
            query.findInBackground(new ProfileFindCallback(this));

        }

        // The button label is looked up by the same name pattern as the description, for example
        // modal_action_3.
        btAction.setText(getResources().getIdentifier("modal_action_" + modalAction, "string", getPackageName()));
        btNotNow.setBackground(DrawableUtils.getDrawable(this, R.drawable.button_not_now));
        btAction.setBackground(DrawableUtils.getDrawable(this, R.drawable.button_action));
        btNotNow.setOnClickListener(this);
        btAction.setOnClickListener(this);
        touchableView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getString(R.string.our_email), null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.our_email)});
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_chooser_title)));
    }


    void startDriveSync() {
        // Does nothing when no account is signed in. Otherwise it sets up the Drive repository for
        // that account and lists files, handling them in onDriveFilesListed.
        if (getSignedInAccount() != null) {
            initDrive(getSignedInAccount());
            driveRepository.listFilesAsync().addOnSuccessListener(this::onDriveFilesListed);
        }
    }

    @Override
    protected void onSignInReady() {
        super.onSignInReady();
        AppSettings.markSignInReady();
        if (awaitingDriveAuth) {
            // Cleared before syncing, so a later sign-in callback does not start a second sync.
            awaitingDriveAuth = false;
            startDriveSync();
        }
    }

    public void onMaxLevelsResult(List<ParseObject> objects, ParseException e) {
        onMaxLevelsLoaded(objects, e);
    }

    private void onMaxLevelsLoaded(List<ParseObject> objects, ParseException e) {
        // A failed query or an empty result changes nothing. Otherwise the first row's lastMax
        // becomes the maximum, and the description is rebuilt because it embeds that number.
        if (e == null && objects.size() > 0) {
            ParseObject levels = objects.get(0);
            MaxLevelStore.getInstance().setMaxLevel(levels.getInt("lastMax"));
            tvModalDesc.setText(buildDescription());
            tvModalDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void onDriveFilesListed(FileList driveFiles) {
        // A null or empty file list leaves the stored maximum and the dialogs untouched.
        if (driveFiles.getFiles() != null && !driveFiles.getFiles().isEmpty()) {
            int level = MaxLevelStore.getLevelFromFile(driveFiles.getFiles().get(0));
            AppSettings.setMaxLevel(level);
            MaxLevelStore.getInstance().setMaxLevel(level);
            //show appropriate dialog
            showDriveDialog(level);

            // only the first file is kept, the others are deleted
            for (int i = 1; i < driveFiles.getFiles().size(); i++) {
                driveRepository.deleteFileAsync(driveFiles.getFiles().get(i).getId());
            }
        }
    }


    @Override
    public void setLoading(boolean syncing) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(modalActionKey, modalAction);
        super.onSaveInstanceState(outState);
    }


    /**
     * Fills modal_desc_3 with the maximum level and the support email. It then makes the first
     * occurrence of the email clickable and colored. For example, if the email starts at index 40
     * and is 18 characters long, the span covers 40 to 58.
     */
    private SpannableString buildDescription() {
        String ourEmail = getString(R.string.our_email);
        String description = getString(R.string.modal_desc_3,
                String.valueOf(MaxLevelStore.getInstance().getMaxLevel()),
                ourEmail);
        SpannableString styledString = new SpannableString(description);
        int start = description.indexOf(ourEmail);

        ClickableSpan emailClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sendEmail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(ProfileModalActivity.this, R.color.subscriptions_blue));
            }
        };
        styledString.setSpan(emailClickSpan, start, start + ourEmail.length(), 0);
        return styledString;
    }

    /**
     * Callers pick the modal's behavior with modalAction, for example 2 for the start-over prompt.
     */
    public static Intent createIntent(Context context, int modalAction) {
        Intent intent = new Intent(context, ProfileModalActivity.class);
        intent.putExtra(modalActionKey, modalAction);
        return intent;
    }
}

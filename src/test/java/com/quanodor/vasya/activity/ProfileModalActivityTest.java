/*
 * Tests ProfileModalActivity, a modal whose int action picks what its main button does. In these
 * tests 0 syncs with Drive, 1 updates lessons, 2 starts over and 3 restores the highest level.
 * learnerAt seeds a profile at a given level with thirty lessons, and open starts the modal and
 * presses its action button. answer then clicks the resulting dialog. mainScreenOpensFrom waits
 * through LessonServer.idleUntil until the modal launches VsMainActivity with CLEAR_TASK set, and
 * the tests then read the profile back.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanodor.vasya.DriveFolder;
import com.quanodor.vasya.LessonServer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettings;
import unnamed.Lesson;
import unnamed.MaxLevelStore;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class ProfileModalActivityTest {

    /**
     * Opened in setUp and closed in tearDown; it is also counted by the instance check in the
     * not-now test.
     */
    private Realm realm;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("modal-test.realm").build());
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    /** A learner at this level with thirty lessons on the device. */
    private void learnerAt(int level) {
        // Old profiles and lessons are removed first, so each test sees a single profile row.
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(Lesson.class);
            UserProfile profile = new UserProfile();
            profile.setCurrentLevel(level);
            // Seeded as 1 so the start-over test can see it reset to 0.
            profile.setTutorialShown(1);
            r.insertOrUpdate(profile);
            // Thirty lessons numbered 1 to 30, with ids "l1" to "l30".
            for (int n = 1; n <= 30; n++) r.insertOrUpdate(new Lesson("l" + n, "", "", "", n, 0, 1, 0, 0));
        });
    }

    private ProfileModalActivity open(int modalAction) {
        ProfileModalActivity modal = Robolectric.buildActivity(ProfileModalActivity.class,
                ProfileModalActivity.createIntent(RuntimeEnvironment.getApplication(), modalAction)).setup().get();
        // The button is pressed right away, so every test that uses open starts from the chosen
        // action already begun.
        modal.btAction.performClick();
        return modal;
    }

    private void answer(int button) {
        // Lets the dialog be shown before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    private void mainScreenOpensFrom(ProfileModalActivity modal) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        LessonServer.idleUntil(() -> shadowOf(modal).peekNextStartedActivity() != null);
        Intent next = shadowOf(modal).getNextStartedActivity();
        assertEquals(VsMainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TASK is set whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private UserProfile profile() {
        return realm.where(UserProfile.class).findFirst();
    }

    @Test
    public void notNowClosesTheModalAndReleasesItsRealm() {
        learnerAt(3);
        // The count taken here already includes the test's own instance, so matching it after
        // destroy means the modal closed what it opened.
        int open = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration());
        ActivityController<ProfileModalActivity> controller = Robolectric.buildActivity(ProfileModalActivity.class,
                ProfileModalActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup();
        controller.get().btNotNow.performClick();
        assertTrue(controller.get().isFinishing());
        // Pausing, stopping and destroying runs the teardown that should release the modal's
        // Realm.
        controller.pause().stop().destroy();
        assertEquals(open, Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void startOverResetsTheLearnerToTheFirstLesson() throws Exception {
        learnerAt(7);
        ProfileModalActivity modal = open(2);
        answer(DialogInterface.BUTTON_POSITIVE);

        mainScreenOpensFrom(modal);
        // Starting over moves a level 7 learner back to level 1 and clears the tutorial flag.
        assertEquals(1, profile().getCurrentLevel());
        assertEquals(0, profile().getTutorialShown());
    }

    @Test
    public void restoreAsksBeforeRaisingTheLevel() throws Exception {
        learnerAt(4);
        MaxLevelStore.getInstance().setMaxLevel(9);
        ProfileModalActivity modal = open(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The message names both numbers: the current level 4 from learnerAt and the stored
        // maximum 9.
        assertEquals("Сейчас ты на уровне 4, а дошёл до уровня 9.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);

        mainScreenOpensFrom(modal);
        assertEquals(9, profile().getCurrentLevel());
    }

    @Test
    public void atTheFirstLessonTheMaxLevelIsTakenOverWithoutAsking() throws Exception {
        learnerAt(1);
        MaxLevelStore.getInstance().setMaxLevel(6);
        // Clears any dialog left by an earlier test, so the null check below refers to this one.
        ShadowDialog.reset();
        ProfileModalActivity modal = open(3);

        mainScreenOpensFrom(modal);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // At level 1 the stored maximum of 6 is applied directly.
        assertEquals(6, profile().getCurrentLevel());
    }

    @Test
    public void lessonUpdateShowsProgressThenTheResult() throws Exception {
        learnerAt(3);
        ProfileModalActivity modal = open(1);
        assertEquals("Обновляем уроки…", modal.tvModalDesc.getText().toString());
        // While lessons are updating, the action button is hidden and the description shows
        // progress.
        assertEquals(View.INVISIBLE, modal.btAction.getVisibility());

        // Finished once the not-now button is shown again, now labelled "Ok!".
        LessonServer.idleUntil(() -> modal.btNotNow.getVisibility() == View.VISIBLE);
        assertEquals("Уроки обновлены", modal.tvModalDesc.getText().toString());
        assertEquals("Ok!", modal.btNotNow.getText().toString());
    }

    @Test
    public void driveSyncSignsInThenOffersTheLevelSavedOnDriveAndKeepsOnlyItsFile() throws Exception {
        learnerAt(3);
        DriveFolder drive = new DriveFolder();
        // The folder is seeded with put(7, 25); after sign-in the level read from it is 25.
        drive.put(7, 25);
        ProfileModalActivity modal = open(0);
        ShadowActivity.IntentForResult signIn = shadowOf(modal).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        assertEquals(126, signIn.requestCode);
        // Drops queued starts, so mainScreenOpensFrom only sees what is launched after sign-in.
        shadowOf(modal).clearNextStartedActivities();
        shadowOf(modal).receiveResult(signIn.intent, Activity.RESULT_OK, drive.signInResult());

        LessonServer.idleUntil(() -> modal.driveDialog != null);
        // Both stores of the maximum level take the Drive value before the dialog is answered.
        assertEquals(25, AppSettings.getMaxLevel());
        assertEquals(25, MaxLevelStore.getInstance().getMaxLevel());
        answer(DialogInterface.BUTTON_POSITIVE);
        mainScreenOpensFrom(modal);
        assertEquals(25, profile().getCurrentLevel());
        // The test ends only when the Drive folder holds "25".
        LessonServer.idleUntil(() -> drive.holds("25"));
    }
}

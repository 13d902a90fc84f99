/*
 * Robolectric tests of the profile page, driven through the main activity with a fresh Realm and
 * an empty purchase list. setUp seeds one learner at level 2 with four lessons and a practice
 * card, then builds the activity. It also adds a separate profile page to the main container:
 * page() returns that added copy, while profileTab() selects the third tab and returns the pager's
 * own copy. Tests tap cells and check the started intents, dialogs, toasts, child screens and
 * stored settings, idling the main looper whenever work is posted. tearDown empties the purchases
 * again, since BillingClient keeps them in static lists that outlive one test.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.ProfileModalActivity;
import com.quanodor.vasya.activity.SubscriptionActivity;
import com.quanodor.vasya.activity.VsMainActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.CacheFiles;
import unnamed.ExerciseProgress;
import unnamed.Lesson;
import unnamed.SyncEvent;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class VsProfileFragmentTest {

    /**
     * Runs the main activity's lifecycle; it is built in setUp and destroyed in tearDown, and
     * after recreate() its get() returns the new activity.
     */
    private ActivityController<VsMainActivity> controller;

    @Before
    public void setUp() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        // A named Realm file keeps this class's data apart from the share test, which uses its own
        // file.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("profile-test.realm").build());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // Deleting both tables first leaves the seed below as the only profile and lessons,
            // whatever an earlier test left in the file.
            r.delete(UserProfile.class);
            r.delete(Lesson.class);
            UserProfile profile = new UserProfile();
            profile.setName("Ann");
            // Level 2 makes lesson 2 current. The tab test expects 20 words and 4 constructs (10 ×
            // 2 and 2 × 2) and 50% progress (2 of 4 lessons).
            profile.setCurrentLevel(2);
            r.insertOrUpdate(profile);
            // four lessons held, each adding ten words and two constructs
            for (int number = 1; number <= 4; number++) {
                r.insertOrUpdate(new Lesson("L" + number, "Lesson " + number, "", "c", number, 10, 1000, 10 * number, 2 * number));
            }
            // the practice page among the main screen's pages needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
        });
        // This instance is closed before the activity starts; the activity reads through its own
        // realm field.
        realm.close();
        // BillingClient keeps owned purchases in a static list shared by every client, so it is
        // emptied before the activity's billing connects.
        BillingClient.setPurchases(Collections.emptyList());
        // setup() drives the activity through create, start and resume, so the pager and its pages
        // exist afterwards.
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        // The profile page goes where the pager's pages live (the pager waits for the other pages).
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, VsProfileFragment.newInstance()).commitNow();
        // Runs the main-thread tasks queued so far; BillingClient posts every answer to the main
        // looper, so none of them arrives without an idle.
        shadowOf(Looper.getMainLooper()).idle();
        // the billing manager is one for the app: forget what an earlier test bought
        controller.get().billing.refreshPurchases();
    }

    @After
    public void tearDown() {
        // Emptied again so that no test's purchases reach the next one through the static store
        // list.
        BillingClient.setPurchases(Collections.emptyList());
        controller.get().billing.refreshPurchases();
        // Ends the activity's lifecycle in order before the next test builds a new one.
        controller.pause().stop().destroy();
    }

    /** The profile page as the main screen's third tab shows it. */
    private VsProfileFragment profileTab() {
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling lets the tab switch settle and the pager create its third page before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager lives in the fragment tagged VsParent. Index 2 matches the selected tab, and
        // this instance is a different object from page().
        ParentFragment parent = (ParentFragment) controller.get().getSupportFragmentManager().findFragmentByTag("VsParent");
        return (VsProfileFragment) parent.pagerAdapter.getCachedFragment(2);
    }

    private String storedName() {
        // Reads through the activity's own Realm; setUp stores exactly one profile, so the first
        // one is the learner.
        return controller.get().realm.where(UserProfile.class).findFirst().getName();
    }

    private VsProfileFragment page() {
        // Returns the copy that setUp added to main_container, not the pager's page; tests that
        // need the tab's data use profileTab().
        return (VsProfileFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void settingReachesTheRegisteredPages() {
        // Collects every value the activity hands to its auto-speak listeners.
        List<Boolean> heard = new ArrayList<>();
        controller.get().addAutoSpeakListener(heard::add);

        // Reading the setting first lets the test hold for either starting value.
        boolean before = AppSettings.isAutoSpeakEnabled();
        page().scAutoPlayback.performClick();

        // A list with exactly one entry holding the flipped value shows that the click reached the
        // listener once.
        assertEquals(Collections.singletonList(!before), heard);
        assertEquals(!before, AppSettings.isAutoSpeakEnabled());
    }

    @Test
    public void presenterIsBoundAndOutlivesRecreation() {
        Object presenter = page().presenter;
        assertNotNull(presenter);

        // recreate() builds a new activity and page; assertSame then checks that the very same
        // presenter object is bound to the new page.
        controller.recreate();
        assertSame(presenter, page().presenter);
    }

    /**
     * Taps a cell, idles so the child transaction commits, and returns what sits in the page's
     * child container main_container_0, or null if nothing opened there.
     */
    private BaseVsFragment openChild(View cell) {
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseVsFragment) page().getChildFragmentManager().findFragmentById(R.id.main_container_0);
    }

    @Test
    public void backClosesTheOpenCopyrightScreenBeforeLeaving() {
        CopyrightFragment copyright = (CopyrightFragment) openChild(page().tvToCopyright);
        assertEquals("Авторские права", copyright.toolbar.getTitle().toString());

        // The first back press goes to the open child screen: it is popped and the activity keeps
        // running.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, page().getChildFragmentManager().findFragmentById(R.id.main_container_0));
        assertFalse(controller.get().isFinishing());

        // With no child left, the second back press finishes the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void highRatingOpensTheStoreLowRatingAsksWhatIsWrong() {
        // Opens the rating screen from cellGP. A five-star rating then sends the user to the
        // market page for the app's own package.
        RateUsFragment rate = (RateUsFragment) openChild(page().cellGP);
        rate.rating.setRating(5);
        rate.getView().findViewById(R.id.tvNext).performClick();
        Intent market = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.quanodor.vasya", market.getDataString());

        // A two-star rating changes the comment label at once, before any tap.
        rate.rating.setRating(2);
        assertEquals("Плохо", rate.tvComment.getText().toString());
        // Advances the main looper's clock by one second, so that delayed tasks posted since the
        // rating run before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        rate.getView().findViewById(R.id.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback screen sits in the rating screen's child manager, not in the profile
        // page's.
        FeedbackFragment feedback = (FeedbackFragment) rate.getChildFragmentManager().findFragmentById(R.id.main_container_0);
        assertEquals(View.VISIBLE, feedback.tvComment.getVisibility());
        assertEquals("Что не так?", feedback.toolbar.getTitle().toString());
    }

    @Test
    public void feedbackIsMailedWithTheDeviceDetails() {
        FeedbackFragment feedback = (FeedbackFragment) openChild(page().cellFeedback);
        assertEquals("Сообщить об ошибке", feedback.toolbar.getTitle().toString());
        feedback.etError.setText("bug");
        // The device's ANDROID_ID is read here only to build the expected mail body.
        String device = Settings.Secure.getString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        // performIdentifierAction returns true only when the send item was handled.
        assertTrue(feedback.toolbar.getMenu().performIdentifierAction(R.id.menu_send, 0));

        Intent mail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body should start with the typed text, a blank line, a dashed divider, the version
        // and the device id, each on its own line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("bug\n\n-----\nv1.0\n" + device + "\n"));
    }

    @Test
    public void profileCellsOpenTheirModal() {
        page().cellToLevel.performClick();
        Intent modal = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProfileModalActivity.class.getName(), modal.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a present one; the level cell is
        // expected to send action 3.
        assertEquals(3, modal.getIntExtra("modalAction", -1));
    }

    @Test
    public void pickedReminderTimeIsKeptAndScheduled() {
        page().cellRem.performClick();
        // The cell shows a time picker, and the latest dialog is taken to be that picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 8:05 and confirming should store and show the zero-padded 08:05 and schedule an
        // alarm.
        picker.updateTime(8, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("08:05", AppSettings.getReminderTime());
        assertEquals("08:05", page().tvSubtitleRem.getText().toString());
        AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void profileTabShowsTheLearnerAndOpensTheSubscription() {
        VsProfileFragment tab = profileTab();
        assertEquals("Ann", tab.etName.getText().toString());
        // the current lesson is lesson 2 of the four held
        assertEquals("20", tab.tvWordsNumber.getText().toString());
        assertEquals("4", tab.tvConstructsNumber.getText().toString());
        // The progress view must read exactly 50, because the tolerance is zero.
        assertEquals(50f, tab.pavProgress.getPercent(), 0f);
        assertEquals("50%", tab.tvProgress.getText().toString());
        assertEquals("Версия 1.0", tab.tvVersion.getText().toString());
        // Because setUp emptied the purchases, the plan label shows the no-subscription text.
        assertEquals("Нет подписки", tab.tvPurchaseDesc.getText().toString());

        assertEquals("Нет доступа, нажмите, чтобы разрешить", tab.tvSubtitleMic.getText().toString());
        // Without the microphone permission, the cell asks for RECORD_AUDIO instead of changing
        // the label.
        tab.cellMic.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Granting the permission in the shadow application and then handing the grant to the
        // activity mirrors the system's reply; the subtitle updates from that callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Доступ разрешён", tab.tvSubtitleMic.getText().toString());

        tab.cellPurchase.performClick();
        Intent subscription = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
    }

    @Test
    public void editedNameIsStoredTrimmedAndAnEmptiedOneIsNot() {
        VsProfileFragment tab = profileTab();
        // The name is saved when the field loses focus, and the stored value is the trimmed text.
        tab.etName.requestFocus();
        tab.etName.setText("  Bob ");
        tab.etName.clearFocus();
        assertEquals("Bob", storedName());

        tab.etName.requestFocus();
        // A name that trims to nothing is not saved, so the earlier stored value remains.
        tab.etName.setText("  ");
        tab.etName.clearFocus();
        assertEquals("Bob", storedName());
    }

    @Test
    public void restoreFindsThePlanTheStoreHolds() throws Exception {
        VsProfileFragment tab = profileTab();
        // The store now holds one purchase of the premium product, which the restore cell should
        // find and name.
        BillingClient.setPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"vasya.quanodor.premium\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "")));
        tab.cellRestorePurch.performClick();

        assertEquals("Найдена подписка: Premium", ShadowToast.getTextOfLatestToast());
        assertEquals("Ваша подписка", tab.tvPurchaseTitle.getText().toString());
        assertEquals("Premium", tab.tvPurchaseDesc.getText().toString());
    }

    /** J25: the cell's dialog deletes the downloaded voice and the cell shows the size left. */
    @Test
    public void clearingTheVoiceCacheEmptiesTheTtsFolder() throws Exception {
        VsProfileFragment tab = profileTab();
        // Writes a 2048-byte file into the voice folder; 2048 / 1024 = 2 gives the expected 2 Kb.
        File tts = new File(CacheFiles.getTtsDir(controller.get()));
        Files.write(new File(tts, "42.mp3").toPath(), new byte[2048]);
        // as a finished download tells
        EventBus.getDefault().post(new SyncEvent());
        // The subtitle is read after the SyncEvent, which makes the page measure the folder again.
        assertEquals("2 Kb", tab.tvSubtitleClearPlayback.getText().toString());

        tab.cellClearPlayback.performClick();
        // Idling lets the confirmation dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work posted by the confirmation before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, tts.list().length);
        assertEquals("Кэш очищен", ShadowToast.getTextOfLatestToast());
        assertEquals("0 Kb", tab.tvSubtitleClearPlayback.getText().toString());
    }
}

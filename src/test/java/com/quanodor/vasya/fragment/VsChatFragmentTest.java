/*
 * Robolectric tests for the main screen's chat page. Seeded profile, lesson and block rows are
 * replayed as bubbles in the VsChatFragment at pager position 0 of the "VsParent" ParentFragment,
 * and its choice, lesson-end and menu actions are clicked. Other tests call BlockParser directly
 * for the %USERNAME% fill-in and LessonRouter for the lesson gate, wait for the saved level in
 * DriveFolder and the Parse "MaxLevels" table, and check how a lesson without a start block is
 * reported. Each test runs seed() and block() before launch(), because the activity reads those
 * rows while it is built. The realm field stays open for the whole test, so assertions query live
 * data.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quanodor.vasya.DriveFolder;
import com.quanodor.vasya.LessonServer;
import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.SplashActivity;
import com.quanodor.vasya.activity.VsMainActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.BillingManager;
import unnamed.BlockEntity;
import unnamed.BlockParser;
import unnamed.ChatMessage;
import unnamed.ChatOrderRecord;
import unnamed.ExerciseProgress;
import unnamed.Lesson;
import unnamed.LessonRouter;
import unnamed.MaxLevelStore;
import unnamed.UserProfile;

/** J5-J7: the main screen's pages, the chat replaying a lesson, its choices and the lesson gate. */
@RunWith(RobolectricTestRunner.class)
public class VsChatFragmentTest {

    /**
     * Opened in setUp and closed in tearDown.
     */
    private Realm realm;
    /**
     * Set only by launch(); tests that never launch leave it null, which tearDown checks for.
     */
    private ActivityController<VsMainActivity> controller;

    @Before
    public void setUp() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("chat-test.realm").build());
        realm = Realm.getDefaultInstance();
        // No profile is inserted here; each test seeds its own.
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(Lesson.class);
            r.delete(BlockEntity.class);
            r.delete(ChatOrderRecord.class);
            r.delete(ExerciseProgress.class);
            // the practice page next to the chat needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
        });
        // Starts every test with no purchases.
        BillingClient.setPurchases(Collections.emptyList());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        realm.close();
    }

    /**
     * Writes a profile with the given level and lesson score, plus one lesson row per number;
     * seed(1, 10, 1, 2) gives level 1, score 10 and the lessons "L1" and "L2". The name is padded
     * with spaces, and the replay test expects "Ann" without them.
     */
    private void seed(int level, int score, int... lessons) {
        realm.executeTransaction(r -> {
            UserProfile profile = new UserProfile();
            profile.setName(" Ann ");
            profile.setCurrentLevel(level);
            profile.setLessonScore(score);
            r.insertOrUpdate(profile);
            for (int number : lessons) {
                r.insertOrUpdate(new Lesson("L" + number, "Lesson " + number, "", "c", number, 10, 1000, 0, 0));
            }
        });
    }

    /**
     * Stores a block whose sort number is the first three digits of its name ("002START" gives 2)
     * and whose two choice labels are "Fine" and "Bad"; a name that does not start with three
     * digits makes parseInt throw.
     */
    private void block(String name, String text, String type, String left, String right) {
        realm.executeTransaction(r -> r.insertOrUpdate(new BlockEntity("B" + name, "L", "c", text, name,
                left, right, "Fine", "Bad", null, null, type, Integer.parseInt(name.substring(0, 3)), 1, 1000)));
    }

    private VsChatFragment launch() {
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        idle();
        // The pager adapter's cached page 0 is the chat.
        return (VsChatFragment) parent().pagerAdapter.getCachedFragment(0);
    }

    private ParentFragment parent() {
        return (ParentFragment) controller.get().getSupportFragmentManager().findFragmentByTag("VsParent");
    }

    private static void idle() {
        // Unlike the looper's plain idle(), this moves the clock ten seconds ahead and runs every
        // task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The texts of the chat's bubbles, as the adapter binds them. */
    public static List<String> bubbles(RecyclerView chat) {
        // Creating and binding a holder for each position reads every row without a layout,
        // whether it is on screen or not; every row layout must contain R.id.tvContent.
        RecyclerView.Adapter adapter = chat.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(chat, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.tvContent)).getText().toString());
        }
        return texts;
    }

    @Test
    public void mainScreenShowsThreePagesChatFirstAndBackClosesAChildScreenFirst() {
        seed(2, 0, 2);
        block("002START", "Hi", "CHOICE", "002A", "002B");
        VsChatFragment chat = launch();
        ParentFragment parent = parent();
        // There are three pages, and the chat is selected first.
        assertEquals(3, parent.pager.getAdapter().getCount());
        assertEquals(0, parent.pager.getCurrentItem());

        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        // Selecting tab 2 moves the pager to page 2.
        tabs.getTabAt(2).select();
        assertEquals(2, parent.pager.getCurrentItem());
        tabs.getTabAt(0).select();

        // menu_wow puts one entry on the chat's child back stack.
        chat.onOptionsItemSelected(chat.toolbar.getMenu().findItem(R.id.menu_wow));
        idle();
        assertEquals(1, chat.getChildFragmentManager().getBackStackEntryCount());
        // The first back press pops that child screen instead of finishing the activity; only the
        // second one finishes it.
        controller.get().onBackPressed();
        idle();
        assertEquals(0, chat.getChildFragmentManager().getBackStackEntryCount());
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void lessonIsReplayedAndAChoiceLoadsTheNextBlock() {
        seed(1, 0, 1);
        // "///" splits one block into two bubbles, and %USERNAME% becomes the trimmed profile
        // name.
        block("001START", "Hi, %USERNAME%///How are you?", "CHOICE", "001A", "001B");
        block("001A", "Great!", "NEXTLESSON", null, null);
        VsChatFragment chat = launch();
        assertEquals(Arrays.asList("Hi, Ann", "How are you?"), bubbles(chat.rView));
        // The live chat stores one ChatOrderRecord per bubble it shows, unlike the archive replay.
        assertEquals(2, realm.where(ChatOrderRecord.class).count());
        assertEquals("Fine", chat.btToLeftBlock.getText().toString());

        // The left choice adds the user's "Fine" bubble and then the 001A block it leads to;
        // exactly one record is marked as the user's.
        chat.btToLeftBlock.performClick();
        idle();
        assertEquals(Arrays.asList("Hi, Ann", "How are you?", "Fine", "Great!"), bubbles(chat.rView));
        assertEquals(1, realm.where(ChatOrderRecord.class).equalTo("conversationType", "user").count());
        // 001A is a NEXTLESSON block at level 1, so the button offers lesson 2.
        assertEquals("К уроку 2", chat.btToNextLesson.getText().toString());
    }

    @Test
    public void nameIsFilledInAsTypedEvenWithADollarOrABackslash() {
        realm.executeTransaction(r -> {
            UserProfile profile = new UserProfile();
            profile.setName("Jo$1\\");
            r.insertOrUpdate(profile);
        });
        ChatMessage hi = BlockParser.parse("Hi, %USERNAME%!", "CHOICE", "001START", null, null, null, null, 1, null, null)
                .getMessages().get(0);
        // The name must appear literally; String.replaceAll would read $1 as a group reference and
        // the trailing backslash as an escape.
        assertEquals("Hi, Jo$1\\!", hi.getText());
    }

    @Test
    public void nextLessonGateTakesTheLearnerToTheNextLevelAndSavesItToDrive() throws Exception {
        DriveFolder drive = new DriveFolder();
        // Signing in first is what lets the new level be written to the drive folder.
        drive.signIn();
        seed(1, 10, 1, 2);
        block("001START", "Bye", "NEXTLESSON", null, null);
        block("002START", "Lesson two", "CHOICE", "002A", "002B");
        VsChatFragment chat = launch();
        // At level 1 with a score of 10, the lesson-end button moves the learner to level 2 and
        // resets the score to 0. The chat then shows the "Урок 2" header and lesson 2's start
        // block, with one ChatOrderRecord left.
        chat.btToNextLesson.performClick();
        idle();
        assertEquals(2, realm.where(UserProfile.class).findFirst().getCurrentLevel());
        assertEquals(0, realm.where(UserProfile.class).findFirst().getLessonScore());
        List<String> texts = bubbles(chat.rView);
        assertEquals(Arrays.asList("Урок 2", "Lesson two"), texts.subList(texts.size() - 2, texts.size()));
        assertEquals(1, realm.where(ChatOrderRecord.class).count());
        // The drive and Parse writes finish asynchronously, so LessonServer.idleUntil waits for
        // each one.
        LessonServer.idleUntil(() -> drive.holds("2"));
        // the new level is the device's maximum on the server, in a row under its ANDROID_ID
        LessonServer.idleUntil(() -> lastMax(device()) == 2);
    }

    private static String device() {
        // Under Robolectric this is the emulated device's ANDROID_ID, the value that MaxLevels
        // rows are matched on.
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns lastMax from the first MaxLevels row for the device, or 0 when there is none; any
     * Parse failure fails the test.
     */
    private static int lastMax(String device) {
        try {
            List<ParseObject> rows = ParseQuery.getQuery("MaxLevels").whereEqualTo("userUUID", device).find();
            return rows.isEmpty() ? 0 : rows.get(0).getInt("lastMax");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theChatTakesTheMaxLevelFromParseAndRaisesItThere() throws Exception {
        // Before launch, the server row says 1 while the local store says 40. The test expects the
        // store to drop to 1, so the server value wins even when it is lower, and the gate from
        // level 2 then raises the server row to 3.
        ParseObject row = new ParseObject("MaxLevels");
        row.put("userUUID", device());
        row.put("lastMax", 1);
        row.save();
        seed(2, 10, 2, 3);
        block("002START", "Bye", "NEXTLESSON", null, null);
        block("003START", "Lesson three", "CHOICE", "003A", "003B");
        MaxLevelStore.getInstance().setMaxLevel(40);

        VsChatFragment chat = launch();
        LessonServer.idleUntil(() -> MaxLevelStore.getInstance().getMaxLevel() == 1);
        chat.btToNextLesson.performClick();
        LessonServer.idleUntil(() -> lastMax(device()) == 3);
    }

    @Test
    public void brieflyEndsTheLessonShownNow() {
        seed(2, 0, 2);
        block("002START", "Hi", "CHOICE", "002A", "002B");
        VsChatFragment chat = launch();
        // The menu action is checked right away, with no idling in between.
        chat.onOptionsItemSelected(chat.toolbar.getMenu().findItem(R.id.menu_briefly));
        List<String> texts = bubbles(chat.rView);
        // Level 2's lesson ends early: the last bubble is the end marker, and the button offers
        // lesson 3.
        assertEquals("Конец урока", texts.get(texts.size() - 1));
        assertEquals("К уроку 3", chat.btToNextLesson.getText().toString());
    }

    @Test
    public void gateRules() throws Exception {
        seed(40, 5, 40, 41);
        BillingManager billing = BillingManager.companion.getInstance();
        // Connecting the billing manager and draining the looper lets it finish its posted work
        // before route() reads it.
        billing.notifyConnected();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a plan, level 40 routes to 1 with a score of 10 and to 2 with a score of 5, and
        // level 41 with a score of 0 gives -2; owning basic turns level 40 with a score of 5 into
        // 0.
        assertEquals(1, LessonRouter.route(realm, 40, 10, billing));
        assertEquals(2, LessonRouter.route(realm, 40, 5, billing));
        assertEquals(-2, LessonRouter.route(realm, 41, 0, billing));
        BillingClient.setPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"vasya.quanodor.basic\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "")));
        billing.refreshPurchases();
        assertEquals(0, LessonRouter.route(realm, 40, 5, billing));
        // The BillingManager singleton keeps the refreshed purchases, so they are cleared again
        // before the next test.
        BillingClient.setPurchases(Collections.emptyList());
        billing.refreshPurchases();
    }

    @Test
    public void missingBlockFromLevel41OffersTheRepair() {
        // Level 45 has a lesson but no block, so launching shows the repair dialog.
        seed(45, 0, 45);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog cannot be dismissed with back, and its positive button starts SplashActivity
        // with the level in "vs_fix_me_number".
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent repair = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals(45, repair.getIntExtra("vs_fix_me_number", 0));
    }

    @Test
    public void missingBlockBelowLevel41OnlyToasts() {
        seed(12, 0, 12);
        // Clears dialogs left by earlier tests, so the null check sees only what this launch
        // shows.
        ShadowDialog.reset();
        launch();
        // At level 12, a missing block only shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Упс"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Robolectric tests for the archive screen: a VsArchiveFragment laid over VsMainActivity, whose
 * list shows a saved-messages row, the stored lessons in number order and a footer. setUp seeds a
 * Realm with a profile, one practice card, five lessons and two blocks, then clears owned
 * purchases and offers the premium subscription before the activity is built, so the billing state
 * is in place when the screen first loads. Tests click rows or call the fragment's and activity's
 * callbacks. They then check the list adapter, the purchase dialog, the child
 * VsArchiveChatFragment that replays a lesson, and the billing flows that BillingClient records.
 * Work posted to the main looper runs only when idle() drains it, and BillingClient's purchases
 * and launched flows are static, so tearDown clears the purchases again.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.database.FirebaseDatabase;
import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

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

import unnamed.AppSettings;
import unnamed.BillingManager;
import unnamed.BlockEntity;
import unnamed.ChatMessage;
import unnamed.ChatOrderRecord;
import unnamed.ItemLoader;
import unnamed.Lesson;
import unnamed.ExerciseProgress;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class VsArchiveFragmentTest {

    /**
     * Built in setUp through the full create, start and resume sequence, and torn down in
     * tearDown.
     */
    private ActivityController<VsMainActivity> controller;
    private VsMainActivity activity;
    /**
     * Added over android.R.id.content in setUp; tests reach its list, search view and adapter
     * fields directly.
     */
    private VsArchiveFragment archive;

    @Before
    public void setUp() throws Exception {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        // Each test class in this package uses its own realm file name, so their seeded rows do
        // not mix.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("archive-test.realm").build());
        Realm realm = Realm.getDefaultInstance();
        // Deleting before inserting makes every test start from the same rows, whatever an earlier
        // test wrote; ChatOrderRecord is emptied so replay tests can assert that it stays at zero.
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(Lesson.class);
            r.delete(BlockEntity.class);
            r.delete(ChatOrderRecord.class);
            r.insertOrUpdate(new UserProfile());
            // the practice page among the main screen's pages needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
            String[] names = {"Hello", "Family", "Weather", "Travel", "Food"};
            // Lesson n gets the id "L" + n, the number n and the n-th title; for example, n = 2
            // gives "L2", "Family" and "About family".
            for (int n = 1; n <= 5; n++) {
                r.insertOrUpdate(new Lesson("L" + n, names[n - 1], "About " + names[n - 1].toLowerCase(), "c", n, 0, 1, 0, 0));
            }
            // Only lessons 1 and 2 have a start block: lesson 2 opens with a TEXT block, and
            // lesson 1 with a NEXTLESSON block that brings up the lesson-end button.
            r.insertOrUpdate(new BlockEntity("B2", "L2", "c", "Let's talk about family!", "002START",
                    null, null, null, null, null, null, "TEXT", 2, 1, 1));
            r.insertOrUpdate(new BlockEntity("B1", "L1", "c", "That's all for today.", "001START",
                    null, null, null, null, null, null, "NEXTLESSON", 1, 1, 1));
        });
        // Closed here because each test opens its own instance when it needs to query.
        realm.close();
        // The call with no SKUs clears all purchases, so lesson 4 and later start out locked.
        own();
        // Supplies the premium SKU details that the purchase flow launches with.
        BillingClient.offer(new SkuDetails("{\"productId\":\"vasya.quanodor.premium\",\"type\":\"subs\",\"price\":\"299\"}"));
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        activity = controller.get();
        archive = VsArchiveFragment.newInstance(3);
        // commitNow attaches the fragment synchronously, so its views exist when setUp returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, archive).commitNow();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Purchases live in static BillingClient state, so they are cleared here to keep them out
        // of the next test.
        own();
    }

    /**
     * Replaces BillingClient's owned purchases with one purchased entry per SKU and makes the
     * BillingManager singleton reread them; own("vasya.quanodor.premium") yields a single purchase
     * with the token "t-vasya.quanodor.premium", and own() leaves none.
     */
    private static void own(String... skus) {
        List<Purchase> purchases = new java.util.ArrayList<>();
        try {
            for (String sku : skus) {
                purchases.add(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\",\"purchaseState\":1}", ""));
            }
        } catch (Exception e) {
            // Turns the checked exception the Purchase constructor may throw into a test failure,
            // so callers need no throws clause.
            throw new AssertionError(e);
        }
        BillingClient.setPurchases(purchases);
        BillingManager.companion.getInstance().refreshPurchases();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forces a layout of 480 by 4000 pixels so that holders exist for every row;
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out.
     */
    private RecyclerView list() {
        RecyclerView list = archive.rView;
        list.requestLayout();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void clickRow(int position) {
        // Relies on list() having laid out the row, then drains the looper so the work the click
        // posts finishes.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String rowTitle(int position) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvLessonTitle)).getText().toString();
    }

    @Test
    public void lockedLessonOffersPremiumAndConfirmingSubscribes() {
        // saved messages, five lessons in order, footer
        assertEquals(7, list().getAdapter().getItemCount());
        // The saved-messages row sits at position 0, so adapter position n holds lesson n.
        assertEquals("Hello", rowTitle(1));
        assertEquals("Food", rowTitle(5));

        // Position 4 is lesson 4, "Travel", which opens the purchase dialog instead of a chat
        // because nothing is owned.
        clickRow(4);
        // The dialog is looked up on the activity's fragment manager, not on the archive's child
        // manager.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("purchase-dialog");
        // Launched flows accumulate in static state, so the count is compared with its value from
        // before the click.
        int before = BillingClient.getLaunchedFlows().size();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<BillingFlowParams> flows = BillingClient.getLaunchedFlows();
        assertEquals(before + 1, flows.size());
        // With nothing owned, the newest flow buys premium outright and carries no old SKU.
        assertEquals("vasya.quanodor.premium", flows.get(flows.size() - 1).getSku());
        assertNull(flows.get(flows.size() - 1).getOldSku());
    }

    @Test
    public void openLessonIsReplayedWithoutWritingTheChatOrder() {
        // Lesson 2, whose start block B2 exists, opens in the archive's child container.
        clickRow(2);
        Fragment chat = archive.getChildFragmentManager().findFragmentById(R.id.main_container_0);
        assertTrue(chat instanceof VsArchiveChatFragment);
        assertEquals(2, chat.getArguments().getInt("vsLN"));
        // SystemClock.sleep moves Robolectric's clock ten seconds ahead so that delayed tasks
        // become due, and idle() then runs them.
        SystemClock.sleep(10_000);
        idle();
        RecyclerView bubbles = ((VsArchiveChatFragment) chat).rView;
        assertTrue(bubbles.getAdapter().getItemCount() > 0);
        Realm realm = Realm.getDefaultInstance();
        // Replaying a lesson in the archive leaves ChatOrderRecord as empty as setUp left it.
        assertEquals(0, realm.where(ChatOrderRecord.class).findAll().size());
        realm.close();
    }

    @Test
    public void replayResumedAtABlockNoLongerStoredOffersTheRepair() {
        clickRow(2);
        SystemClock.sleep(10_000);
        idle();
        Realm realm = Realm.getDefaultInstance();
        // Every block is deleted after the replay has started, so the rebuilt replay cannot find
        // its block.
        realm.executeTransaction(r -> r.delete(BlockEntity.class));
        realm.close();
        // Recreating the activity restores the archive chat, which looks up its block again and
        // now shows the error dialog.
        controller.recreate();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Упс, что-то сломалось :(", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void lessonEndButtonAnswersWithTheSixArchiveRepliesInTurn() {
        // Lesson 1's start block is of type NEXTLESSON, so the lesson-end button appears.
        clickRow(1);
        VsArchiveChatFragment chat = (VsArchiveChatFragment) archive.getChildFragmentManager().findFragmentById(R.id.main_container_0);
        SystemClock.sleep(10_000);
        idle();
        assertEquals("Что дальше?", chat.btToNextLesson.getText().toString());
        RecyclerView bubbles = chat.rView;
        int shown = bubbles.getAdapter().getItemCount();
        List<ChatMessage> replies = ItemLoader.load();
        // Each of the seven clicks adds one bubble. With six replies taken in turn, click 7 wraps
        // back to reply 0, which is what the last row is checked against.
        for (int i = 0; i < 7; i++) {
            chat.btToNextLesson.performClick();
            SystemClock.sleep(10_000);
            idle();
        }
        assertEquals(shown + 7, bubbles.getAdapter().getItemCount());
        // A taller layout is needed so that the row at shown + 6 gets a holder.
        bubbles.measure(0, 0);
        bubbles.layout(0, 0, 480, 20000);
        TextView last = bubbles.findViewHolderForAdapterPosition(shown + 6).itemView.findViewById(R.id.tvContent);
        assertEquals(replies.get(0).getText(), last.getText().toString());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(ChatOrderRecord.class).findAll().size());
        realm.close();
    }

    @Test
    public void premiumBoughtUnlocksAndAnotherPlanLocksAgain() {
        // Owning premium and reporting the purchase makes lesson 4 open a chat rather than the
        // purchase dialog.
        own("vasya.quanodor.premium");
        activity.onPurchased("vasya.quanodor.premium");
        idle();
        clickRow(4);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("purchase-dialog"));
        assertTrue(archive.getChildFragmentManager().findFragmentById(R.id.main_container_0) instanceof VsArchiveChatFragment);

        // setPurchases replaces the whole list, so premium is no longer owned. onConnected makes
        // the activity reread it, and row 4 returns to view type 0, the locked type.
        own("vasya.quanodor.basic");
        activity.onConnected();
        idle();
        assertEquals(0, list().getAdapter().getItemViewType(4));
    }

    @Test
    public void confirmingWithBasicChangesThePlanToPremium() {
        own("vasya.quanodor.basic");
        // onConfirm is called directly rather than through the dialog. With basic owned, the flow
        // changes the plan, so premium is the new SKU and basic the old one.
        archive.onConfirm();
        idle();
        List<BillingFlowParams> flows = BillingClient.getLaunchedFlows();
        assertEquals("vasya.quanodor.premium", flows.get(flows.size() - 1).getSku());
        assertEquals("vasya.quanodor.basic", flows.get(flows.size() - 1).getOldSku());
    }

    @Test
    public void storeWithoutPlanChangesOffersNoPurchase() {
        // The flag is static, so the finally block restores it for later tests.
        BillingClient.setSubscriptionUpdatesSupported(false);
        try {
            int before = BillingClient.getLaunchedFlows().size();
            archive.onConfirm();
            idle();
            assertEquals(before, BillingClient.getLaunchedFlows().size());
            // No flow is launched, and the refusal text must appear somewhere in the activity's
            // window.
            assertTrue(shows(activity.getWindow().getDecorView(), "Смена подписки недоступна на этом устройстве"));
        } finally {
            BillingClient.setSubscriptionUpdatesSupported(true);
        }
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void searchNarrowsTheListOnceTheTypingPauses() {
        SearchView search = archive.searchView;
        // After 400 ms without typing, the list still has all seven rows.
        search.setQuery("f", false);
        SystemClock.sleep(400);
        idle();
        assertEquals(7, list().getAdapter().getItemCount());

        // Two queries arrive in quick succession, and only the last one, "foo", is expected to
        // take effect.
        search.setQuery("fa", false);
        search.setQuery("foo", false);
        long end = System.currentTimeMillis() + 3000;
        // Polls on real time for up to three seconds, yielding so other threads can make progress
        // and idling the looper so posted results reach the adapter.
        while (archive.adapter.getItemCount() == 7 && System.currentTimeMillis() < end) {
            Thread.yield();
            idle();
        }
        idle();
        // Three rows remain: saved messages, "Food" and the footer.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Food", rowTitle(1));
        // lesson 5 stays locked when found
        assertEquals(0, list().getAdapter().getItemViewType(1));
    }

    @Test
    public void footerShowsTheArchiveFooterText() {
        // The stored value contains HTML markup; the footer shows it without the b tags, so the
        // markup is rendered rather than printed.
        FirebaseDatabase.getInstance().getReference().child("info").child("arch_footer_android").setValue("Нет нужного урока? <b>Напишите нам</b>");
        idle();
        TextView footer = (TextView) list().findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Нет нужного урока? Напишите нам", footer.getText().toString());
    }
}

/*
 * Tests the favourites list, reached through the main activity's archive screen. open seeds a
 * Realm with a profile, one practice card and one saved message per argument triple, then launches
 * VsMainActivity with no purchases. It adds an archive for lesson 3 and clicks that archive's
 * first row, which puts FavsFragment in main_container_0. The list shows a header row per lesson
 * above that lesson's messages, so n messages in k lessons make n + k rows. Helpers lay the
 * RecyclerView out before each lookup, and pick long-presses a row and clicks a popup item: 0
 * toggles the favourite and 1 copies.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.FavsAdapter;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.ChatMessage;
import unnamed.MessageItem;
import unnamed.RealmMessage;
import unnamed.ExerciseProgress;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class FavsFragmentTest {

    private ActivityController<VsMainActivity> controller;
    private FavsFragment favs;

    /** Saves one favourite per text: lesson number, the bubble's position in the chat. */
    private void open(Object... saved) {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("favs-test.realm").build());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(RealmMessage.class);
            UserProfile profile = new UserProfile();
            profile.setName(" ");
            r.insertOrUpdate(profile);
            // the practice page among the main screen's pages needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
            // For example "Hi!", 2, 1 stores Hi! as a lesson 2 message at position 1 of the chat.
            for (int i = 0; i < saved.length; i += 3) {
                ChatMessage message = new ChatMessage();
                message.rawMessage = (String) saved[i];
                message.stepNumber = (Integer) saved[i + 1];
                r.insertOrUpdate(RealmMessage.fromChatMessage(message, (Integer) saved[i + 2]));
            }
        });
        // Closed here, so the Realm instances still open afterwards belong to the activity and its
        // fragments.
        realm.close();
        // Set before setup, so the activity starts with an empty purchase list.
        BillingClient.setPurchases(Collections.emptyList());
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        VsArchiveFragment archive = VsArchiveFragment.newInstance(3);
        // commitNow adds the archive at once rather than on a later looper pass.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, archive).commitNow();
        idle();
        RecyclerView lessons = archive.rView;
        // An unspecified measure and a 2000-pixel-tall layout leave room for every row, so
        // findViewHolderForAdapterPosition finds each one.
        lessons.measure(0, 0);
        lessons.layout(0, 0, 480, 2000);
        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Fragment child = archive.getChildFragmentManager().findFragmentById(R.id.main_container_0);
        assertTrue(child instanceof FavsFragment);
        favs = (FavsFragment) child;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        // Laid out again on each call, because removals change the adapter and holders from an
        // older layout would be stale.
        RecyclerView list = favs.rView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private String rowText(int position, int textId) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    /** Long-presses the row and picks the popup's first item (the favourites toggle). */
    private void toggleFavourite(int position) {
        pick(position, 0);
    }

    private void pick(int position, int item) {
        list().findViewHolderForAdapterPosition(position).itemView.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        items.performItemClick(null, item, item);
        idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void savedMessageIsListedAndRemovingItDeletesIt() {
        open("How are you?", 2, 5);
        assertEquals(View.GONE, favs.ivEmpty.getVisibility());
        // One message in lesson 2 gives a header plus the message, 2 rows.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Урок 2", rowText(0, R.id.tvTitle));
        assertEquals("How are you?", rowText(1, R.id.tvContent));

        toggleFavourite(1);
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(RealmMessage.class).equalTo("rawMessage", "How are you?").findFirst());
        realm.close();
        // the lesson's header goes with its last message
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void copyPutsTheShownTextOnTheClipboardAndKeepsTheFavourite() {
        // The profile's name is a single space, and the copied text is the shown one: the
        // placeholder and the comma before it are gone.
        open("Nice to meet you, %USERNAME%!", 4, 2);
        pick(1, 1);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Nice to meet you!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Скопировано", ShadowToast.getTextOfLatestToast());
        // Copying leaves both rows, the header and the message.
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void headerFindsTheHeaderAboveItAfterARowAboveWasRemoved() {
        // Rows are header 2, Hi!, Good morning, header 3, Bye!; removing row 1 leaves header 3 at
        // position 2.
        open("Hi!", 2, 1, "Good morning", 2, 4, "Bye!", 3, 7);
        toggleFavourite(1);
        FavsAdapter adapter = (FavsAdapter) list().getAdapter();
        List<Integer> targets = new ArrayList<>();
        // Set after the removal, so onNavigate records only the click below.
        adapter.setListener(new FavsAdapter.Listener() {
            @Override
            public void onVoicePlay(String url, int num) {
            }

            @Override
            public void onNavigate(int position) {
                targets.add(position);
            }

            @Override
            public void onImageClick(String imageUrl) {
            }
        });
        assertEquals("Урок 3", rowText(2, R.id.tvTitle));
        list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fabScrollUp).performClick();
        // Header 3's scroll-up lands on position 0, the header of lesson 2 that now sits directly
        // above it.
        assertEquals(List.of(0), targets);
    }

    @Test
    public void rowsWithTheNameFilledInLeaveNoRealmOpen() {
        open("Nice to meet you, %USERNAME%!", 4, 2);
        // Counted before building rows, so any Realm that buildLessons opens to fill in the name
        // and does not close would raise the count.
        int held = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration());
        MessageItem.buildLessons(RuntimeEnvironment.getApplication(), favs.realm.where(RealmMessage.class).findAll());
        assertEquals(held, Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void noSavedMessagesShowsTheEmptyPicture() {
        // No arguments, so nothing is saved.
        open();
        assertEquals(View.VISIBLE, favs.ivEmpty.getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void removingTheLastLessonsOnlyMessageMakesThePreviousHeaderTheLast() {
        open("Hi!", 2, 1, "Good morning", 2, 4, "Bye!", 3, 7);
        // Three messages in two lessons make 5 rows, with lesson 3's header at position 3.
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("Урок 3", rowText(3, R.id.tvTitle));
        View header2 = list().findViewHolderForAdapterPosition(0).itemView;
        // Header 2 shows its scroll-down button while a later header exists.
        assertEquals(View.VISIBLE, header2.findViewById(R.id.fabScrollDown).getVisibility());

        // Row 4 is Bye!, lesson 3's only message, so its header goes with it and header 2 becomes
        // the last.
        toggleFavourite(4);
        assertEquals(3, list().getAdapter().getItemCount());
        header2 = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, header2.findViewById(R.id.fabScrollDown).getVisibility());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(2, realm.where(RealmMessage.class).findAll().size());
        assertNotNull(realm.where(RealmMessage.class).equalTo("rawMessage", "Hi!").findFirst());
        realm.close();
    }
}

/*
 * Tests ChatAdapter's long-press menu and its replay scheduling under Robolectric. setUp empties
 * the message and profile tables and parses a one-question CHOICE block for lesson 3 into chat
 * messages. It lays them out in a RecyclerView of fixed size so the first bubble exists as a child
 * view. pick long-presses that bubble, finds the ListView inside the newest popup and clicks one
 * of its rows. The favourite listener records each add or remove in call order. The favourite
 * state lives in Realm, so a second press of the toggle sees the row that the first press wrote.
 */
package com.quanodor.vasya.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.BlockParser;
import unnamed.ChatMessage;
import unnamed.RealmMessage;
import unnamed.UserProfile;

/** J9: long-press on a bubble, then add to / remove from favourites, or copy it. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    private Realm realm;
    private RecyclerView list;
    /**
     * Filled by the listener in the order its callbacks run; the test compares it with added then
     * removed.
     */
    private final List<String> favourites = new ArrayList<>();

    @Before
    public void setUp() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("chat-adapter-test.realm").build());
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(RealmMessage.class);
            r.delete(UserProfile.class);
            r.insertOrUpdate(new UserProfile());
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the plain Activity an AppCompat theme so the adapter's AppCompat-styled views can
        // inflate.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<ChatMessage> messages = BlockParser.parse("How are you?", "CHOICE", "003START", "003A", "003B",
                "Fine", "Bad", 3, null, null).getMessages();
        ChatAdapter adapter = new ChatAdapter(activity, messages, true);
        adapter.setFavoriteListener(new ChatAdapter.FavoriteListener() {
            @Override
            public void onFavoriteRemoved() {
                favourites.add("removed");
            }

            @Override
            public void onFavoriteAdded() {
                favourites.add("added");
            }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand makes the RecyclerView create its child views; without
        // this getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @After
    public void tearDown() {
        realm.close();
    }

    /** Long-presses the first bubble and clicks the popup's item at the position. */
    private void pick(int position) {
        list.getChildAt(0).performLongClick();
        // Robolectric records each popup shown, and the menu is the newest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // Passes no view and uses the position as the row id as well; the test relies on the menu
        // reacting to the position alone.
        items.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found in child order, or null when the
     * tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void favouriteTogglesAndCopyFillsTheClipboard() {
        pick(0);
        RealmMessage saved = realm.where(RealmMessage.class).equalTo("rawMessage", "How are you?").findFirst();
        assertNotNull(saved);
        // The id checked is the one the adapter derives for the first message of lesson 3.
        assertEquals("003_00000", saved.getId());

        // The same menu item now removes the saved row, because the toggle depends on whether the
        // message is already stored.
        pick(0);
        assertNull(realm.where(RealmMessage.class).findFirst());
        assertEquals(List.of("added", "removed"), favourites);

        // Menu item 1 copies the bubble's text and shows a toast.
        pick(1);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("How are you?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Скопировано", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewReplayCancelsTheOneStillRunning() {
        List<ChatMessage> shown = new ArrayList<>();
        // A separate, empty list, so the only messages that appear in it are those the replays
        // add.
        ChatAdapter adapter = new ChatAdapter(list.getContext(), shown, true);
        list.setAdapter(adapter);
        adapter.startReplay(realm, BlockParser.parse("Hi///How are you?", "CHOICE", "003START", null, null,
                null, null, 3, null, null).getMessages(), list);
        // Both replays start before the looper runs, so the first is still pending when the second
        // begins.
        adapter.startReplay(realm, BlockParser.parse("Welcome back", "CHOICE", "004START", null, null,
                null, null, 4, null, null).getMessages(), list);
        // Advancing the clock by 10 seconds runs every delayed post; only the second replay's
        // single message is left in shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, shown.size());
        assertEquals("Welcome back", shown.get(0).getText());
    }
}

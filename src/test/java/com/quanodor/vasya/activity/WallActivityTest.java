/*
 * Plays the wall game on three phrases against a profile whose best score is 10. setUp writes the
 * phrases into Realm and sets their text by reflection. The test seeds the game's Random and
 * dismisses the opening dialog. nextSnippet then steps the main looper until a snippet button
 * appears. The test clicks a matching snippet and then a foreign one, checking the spoken text,
 * the score, the best score and the wall height after each.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Phrase;
import unnamed.UserProfile;

/** J17: the wall game, on fewer phrases than the unpaid limit of 100. */
@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {

    /**
     * Three phrases; the seeded draws below pick them by index 0 to 2.
     */
    private static final String[] PHRASES = {"Good morning", "See you later", "Nice to meet you"};
    private Realm realm;
    private ActivityController<WallActivity> controller;

    @Before
    public void setUp() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("wall-test.realm").build());
        realm = Realm.getDefaultInstance();
        // the app writes no phrase itself (its rows are bundled): each row's text is set as the store sets it
        List<Phrase> rows = new ArrayList<>();
        Field text = Phrase.class.getDeclaredField("text");
        // The field is not public, so it is opened up before set is called on each row.
        text.setAccessible(true);
        for (String phrase : PHRASES) {
            rows.add(new Phrase());
            text.set(rows.get(rows.size() - 1), phrase);
        }
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(Phrase.class);
            UserProfile profile = new UserProfile();
            // A best score of 10 lets the test see it replaced by a higher score of 15.
            profile.setBestScore(10);
            r.insertOrUpdate(profile);
            r.insertOrUpdate(rows);
        });
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        realm.close();
    }

    /**
     * Runs the game until the next snippet starts falling (a second after the last one); its fall
     * takes seconds, which an idle main looper would run through at once.
     */
    private static void nextSnippet(WallActivity activity) {
        // Runs one task at a time, so the snippet's fall is not skipped; after 1000 tasks it gives
        // up, and the asserts that follow report the failure.
        for (int task = 0; task < 1000 && activity.btTarget.getVisibility() != View.VISIBLE; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void aSnippetOfTheSpokenPhraseScoresAndAForeignOneRaisesTheWall() {
        controller = Robolectric.buildActivity(WallActivity.class, WallActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        // Runs startup tasks so the opening dialog exists before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        WallActivity activity = controller.get();
        // its draws: spoken phrase 2, snippet of it; then spoken phrase 1, snippet of phrase 0
        activity.random = new Random(4);
        ((AlertDialog) activity.zenDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextSnippet(activity);
        assertEquals(PHRASES[2], shadowOf(activity.textToSpeech).getLastSpokenText());
        assertEquals(View.VISIBLE, activity.btTarget.getVisibility());
        assertEquals(PHRASES[2], activity.btTarget.getText().toString());

        activity.btTarget.performClick();
        // The score is shown padded to three digits, so 15 reads "015".
        assertEquals("015", activity.tvScores.getText().toString());
        UserProfile profile = realm.where(UserProfile.class).findFirst();
        assertEquals(15, profile.getScore());
        // 15 beats the stored best of 10, so the best score becomes 15 as well.
        assertEquals(15, profile.getBestScore());
        // A correct hit leaves the wall at height 0.
        assertEquals(0, activity.rlWallItself.getLayoutParams().height);

        nextSnippet(activity);
        assertEquals(PHRASES[1], shadowOf(activity.textToSpeech).getLastSpokenText());
        assertEquals(PHRASES[0], activity.btTarget.getText().toString());
        activity.btTarget.performClick();
        // A snippet from another phrase adds no points, and the wall grows above 0.
        assertEquals(15, realm.where(UserProfile.class).findFirst().getScore());
        assertTrue(activity.rlWallItself.getLayoutParams().height > 0);
    }
}

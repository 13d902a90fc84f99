/*
 * Robolectric tests for the practice page, a VsExerciseFragment opened over R.id.main_container of
 * VsMainActivity for a given lesson. setUp needs one stored card while the activity is built and
 * deletes it afterwards, so each test sees only the rows it stores with store(). Those rows must
 * be stored before openPage(), since the page shows them as soon as it is created. Tests click
 * answers, skip cards, pick a sorting mode, feed in speech results or tap words. They then read
 * back from the open realm the row's attempt, correct and skip counters, its solved ratio and the
 * profile's total score.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.view.SixPackView;
import com.wefika.flowlayout.FlowLayout;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import unnamed.AppSettings;
import unnamed.ExerciseProgress;
import unnamed.UserProfile;

/**
 * The practice page inside the main screen: cards come from stored ExerciseProgress rows and
 * answers change the rows' counters and the profile's total score.
 */
@RunWith(RobolectricTestRunner.class)
public class VsExerciseFragmentTest {

    private ActivityController<VsMainActivity> controller;
    private Realm realm;
    /**
     * The root view of the fragment opened by openPage(); text() reads from it.
     */
    private View page;

    @Before
    public void setUp() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.disableFirstMessage();
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("exercise-test.realm").build());
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(ExerciseProgress.class);
            r.insertOrUpdate(new UserProfile());
            // the practice page among the main screen's pages needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
        });
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        // Runs after setup() so the activity's own practice page gets its card first; removing
        // that card leaves the tests' rows as the only ones.
        realm.executeTransaction(r -> r.where(ExerciseProgress.class).findFirst().deleteFromRealm());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        realm.close();
    }

    /** A new row, as a lesson sync stores it: 1 attempt, 1 correct, 1 skip, ratio 1. */
    private void store(String id, String type, String question, String answers, String right, int lesson) {
        // The lesson argument becomes the row's lesson number, the same kind of number that
        // openPage() passes to the page.
        realm.executeTransaction(r -> r.insertOrUpdate(new ExerciseProgress(id, "c1", question, answers, right,
                "", "", "", type, "", lesson, 5, 1, 1, 1, 1, 1.0f)));
    }

    private void openPage(int lesson) {
        VsExerciseFragment fragment = VsExerciseFragment.newInstance(lesson, true);
        // commitNow attaches the fragment synchronously, so getView() is ready on the next line.
        controller.get().getSupportFragmentManager().beginTransaction()
                  .add(R.id.main_container, fragment, "VsExercise").commitNow();
        page = fragment.getView();
    }

    private ExerciseProgress row(String id) {
        return realm.where(ExerciseProgress.class).equalTo("exerciseId", id).findFirst();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void storedExerciseIsShownAndARightAnswerCounts() {
        store("e1", "FourAnswersText", "Как сказать «дом»?", "car; house; tree; cat", "house", 1);
        openPage(1);
        assertEquals("Как сказать «дом»?", text(R.id.tvCardQuestion));
        // "house" is the second of the four answers, so it lands in tvCardAns2.
        assertEquals("house", text(R.id.tvCardAns2));

        // The click records the answer at once, without any idling.
        page.findViewById(R.id.tvCardAns2).performClick();

        ExerciseProgress progress = row("e1");
        // Attempts and correct answers each go from 1 to 2, the ratio stays at 2 / 2 = 1.0, and
        // the total score goes from 0 to 5.
        assertEquals(2, progress.getAttemptCount());
        assertEquals(2, progress.getCorrectCount());
        assertEquals(1.0f, progress.getSolvedRatio(), 0.001f);
        assertEquals(5, realm.where(UserProfile.class).findFirst().getTotalScore());
        assertEquals("house", text(R.id.tvCardRightAnswer));
    }

    @Test
    public void aWrongAnswerLowersTheRatioAndScoresNothing() {
        store("e1", "FourAnswersText", "Как сказать «дом»?", "car; house; tree; cat", "house", 1);
        openPage(1);

        page.findViewById(R.id.tvCardAns1).performClick();

        ExerciseProgress progress = row("e1");
        // Two attempts with one correct answer give a ratio of 1 / 2 = 0.5, and the score stays at
        // 0.
        assertEquals(2, progress.getAttemptCount());
        assertEquals(1, progress.getCorrectCount());
        assertEquals(0.5f, progress.getSolvedRatio(), 0.001f);
        assertEquals(0, realm.where(UserProfile.class).findFirst().getTotalScore());
        assertTrue(text(R.id.tvCardYourAnswer).startsWith("car"));
    }

    @Test
    public void skipCountsOnTheSkippedRowAndTheNextCardComes() {
        store("e1", "FourAnswersText", "Первый вопрос", "a; b; c; d", "b", 1);
        store("e2", "FourAnswersText", "Второй вопрос", "a; b; c; d", "c", 2);
        // The page for lesson 2 shows e1, from lesson 1, first. The skip raises e1's skip count
        // from 1 to 2 and leaves e2's at 1.
        openPage(2);

        page.findViewById(R.id.ivExerciseSkip).performClick();
        // The next card appears after a delay, so the clock is moved two seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, row("e1").getSkipCount());
        assertEquals(1, row("e2").getSkipCount());
        assertEquals("Второй вопрос", text(R.id.tvCardQuestion));
    }

    @Test
    public void choosingAModeReloadsTheCardsInItsOrder() {
        store("e1", "FourAnswersText", "Первый вопрос", "a; b; c; d", "b", 1);
        // With 4 attempts and 1 correct answer, e2 has a ratio of 0.25, which makes it the harder
        // card, while the default order still shows e1 first.
        realm.executeTransaction(r -> r.insertOrUpdate(new ExerciseProgress("e2", "c1", "Трудный вопрос", "a; b; c; d",
                "c", "", "", "", "FourAnswersText", "", 2, 5, 4, 1, 1, 1, 0.25f)));
        openPage(2);
        assertEquals("Первый вопрос", text(R.id.tvCardQuestion));

        page.findViewById(R.id.tvExerciseMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the list's first row is its header, so the second mode is the third row
        dialog.getListView().performItemClick(null, 2, 2);
        // The reload after the choice is delayed, so the clock is moved two seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Режим: Сначала трудные", text(R.id.tvExerciseMode));
        // The hardest-first mode puts e2 first.
        assertEquals("Трудный вопрос", text(R.id.tvCardQuestion));
    }

    @Test
    public void aSpokenAnswerCountsInTheContractedForm() {
        store("e1", "AudioInputEx", "Скажите: я дома", "", "I am at home", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The app itself holds RECORD_AUDIO.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a speech service (the Google app) that may use the microphone
        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.googlequicksearchbox";
        google.requestedPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
        google.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        // Installing a package that holds RECORD_AUDIO and answers the RecognitionService intent
        // makes a speech service appear available to the page.
        shadowOf(app.getPackageManager()).installPackage(google);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = google.packageName;
        service.serviceInfo.name = "Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        openPage(1);

        page.findViewById(R.id.btCardPressToListen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle heard = new Bundle();
        // A single recognition result, with a contraction and a full stop.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("I'm at home.")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, row("e1").getCorrectCount());
        assertEquals("I am at home", text(R.id.tvCardYourAnswer).split("\n")[0]);
    }

    @Test
    public void wordsInTheWrongOrderResetTheBoardAndCountAnAttempt() {
        store("e1", "SixPackEx", "Соберите: я дома", "I; am; home", "I am home", 1);
        openPage(1);
        FlowLayout words = page.findViewById(R.id.flSixPack);
        FlowLayout answer = page.findViewById(R.id.flSixPackAns);

        // Tapping the words at positions 1, 0 and 2 is expected to give a wrong order.
        words.getChildAt(1).performClick();
        words.getChildAt(0).performClick();
        words.getChildAt(2).performClick();

        // The wrong order empties the answer row, counts an attempt without a correct answer and
        // shows tvCardQuestion3.
        assertEquals(0, answer.getChildCount());
        assertTrue(((SixPackView) words.getChildAt(1)).isSelected());
        assertEquals(2, row("e1").getAttemptCount());
        assertEquals(1, row("e1").getCorrectCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvCardQuestion3).getVisibility());
    }
}

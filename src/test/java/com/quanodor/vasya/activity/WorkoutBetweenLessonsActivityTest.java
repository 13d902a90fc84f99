/*
 * Tests the workout activity under Robolectric against a Realm seeded with lesson 3, whose score
 * line shows a target of 20, and one four-answer practice card for that lesson. Each test goes
 * through open(), which stores a profile with the given lesson score, launches the activity for
 * lesson 3 and drains the main looper. The test then checks the hosted practice page, the score
 * text, or whether the activity finishes. tearDown walks the controller through pause, stop and
 * destroy, so every test has to call open first.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.PermissionDialog;
import com.quanodor.vasya.fragment.VsExerciseFragment;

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

import unnamed.AppSettings;
import unnamed.ExerciseProgress;
import unnamed.Lesson;
import unnamed.UserProfile;

/**
 * The workout between lessons: the practice page for the lesson just finished, counting toward
 * the points the next lesson needs.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutBetweenLessonsActivityTest {

    private Realm realm;
    private ActivityController<WorkoutBetweenLessonsActivity> controller;

    @Before
    public void setUp() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("workout-test.realm").build());
        realm = Realm.getDefaultInstance();
        // The three tables are cleared before seeding, so every test starts from the same lesson
        // and card whatever an earlier test left in the named file.
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.delete(Lesson.class);
            r.delete(ExerciseProgress.class);
            r.insertOrUpdate(new Lesson("l3", "Урок 3", "", "c1", 3, 20, 1, 0, 0));
            // The right answer, house, is the second of the four options, which is why a test
            // clicks tvCardAns2.
            r.insertOrUpdate(new ExerciseProgress("e1", "c1", "Как сказать «дом»?", "car; house; tree; cat",
                    "house", "", "", "", "FourAnswersText", "", 3, 5, 1, 1, 1, 1, 1.0f));
        });
    }

    @After
    public void tearDown() {
        // Relies on open having built the controller; each test here calls it.
        controller.pause().stop().destroy();
        realm.close();
    }

    /**
     * The profile is written before the activity is built, so the score is already in Realm when
     * the activity reads it at start-up.
     */
    private WorkoutBetweenLessonsActivity open(int lessonScore) {
        realm.executeTransaction(r -> {
            UserProfile profile = new UserProfile();
            profile.setLessonScore(lessonScore);
            r.insertOrUpdate(profile);
        });
        controller = Robolectric.buildActivity(WorkoutBetweenLessonsActivity.class,
                WorkoutBetweenLessonsActivity.createIntent(RuntimeEnvironment.getApplication(), 3)).setup();
        // Runs work posted during setup, such as fragment transactions, so the page and its views
        // exist when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void hostsTheLessonsPracticePageWithItsScore() {
        WorkoutBetweenLessonsActivity activity = open(15);
        VsExerciseFragment page = (VsExerciseFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.exerciseContainer);
        assertFalse(page.getArguments().getBoolean("vsIsSecond"));
        assertEquals("15 из 20 баллов",
                ((TextView) page.getView().findViewById(R.id.tvProgressTitle)).getText().toString());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRightAnswerCountsTowardTheNextLesson() {
        WorkoutBetweenLessonsActivity activity = open(15);
        activity.findViewById(R.id.tvCardAns2).performClick();
        // The score goes from 15 before the click to 20 after it, so one right answer adds 5 and
        // reaches the target, and the title shows the new value.
        assertEquals(20, realm.where(UserProfile.class).findFirst().getLessonScore());
        assertEquals("20 из 20 баллов", ((TextView) activity.findViewById(R.id.tvProgressTitle)).getText().toString());
    }

    @Test
    public void aLessonWithEnoughPointsClosesAtOnce() {
        // A score equal to the target already counts as enough, and the activity finishes during
        // setup.
        assertTrue(open(20).isFinishing());
    }

    @Test
    public void cancellingTheSpeechDialogClosesTheWorkout() {
        // A score of 0 keeps the activity open, so the dialog has a live host.
        WorkoutBetweenLessonsActivity activity = open(0);
        PermissionDialog dialog = PermissionDialog.newInstance(false, "Нужен микрофон", "Включить");
        dialog.show(activity.getSupportFragmentManager(), "SRDT");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog, rather than pressing its button, is the path under test.
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

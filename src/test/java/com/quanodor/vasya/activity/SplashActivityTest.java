/*
 * Launches SplashActivity with a vs_fix_me_number extra and checks both where it routes and
 * whether it repairs lesson content. LessonServer seeds lessons, or is put into its DOWN state
 * through initParse. launch waits until the splash screen finishes and returns the class it
 * started. The tests then check the toast and the Realm rows the repair left behind.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanodor.vasya.LessonServer;
import com.quanodor.vasya.R;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.BlockEntity;
import unnamed.ExerciseProgress;
import unnamed.Lesson;

/** Launch routing and the repair of broken lesson content (extra vs_fix_me_number). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Each test gets its own server; tearDown clears what it seeded.
     */
    private final LessonServer server = new LessonServer();

    @Before
    public void setUp() {
        // Starts each test from an empty Realm, so rows counted below come only from the repair.
        LessonServer.clearRealm();
    }

    @After
    public void tearDown() throws Exception {
        server.clear();
    }

    /** Launches the splash screen with the extra and waits until it has routed on; the next screen. */
    private String launch(int fixMeNumber) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("vs_fix_me_number", fixMeNumber);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Routing ends with finish, so isFinishing marks the point where the next activity is
        // queued.
        LessonServer.idleUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void repairStoresTheServersLessonsBlocksAndExercisesThenRoutesOn() throws Exception {
        int base = server.base;
        // Twelve lessons numbered from server.base, one block each, named "L" plus the number.
        for (int n = base; n < base + 12; n++) server.seed(n, 1, "L" + n);   // more than one batch

        // Onboarding was never marked done here, so after the repair the splash screen goes to
        // onboarding.
        assertEquals(OnboardingActivity.class.getName(), launch(45));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.repairing), ShadowToast.getTextOfLatestToast());
        Realm realm = Realm.getDefaultInstance();
        for (int n = base; n < base + 12; n++) {
            assertNotNull(realm.where(Lesson.class).equalTo("lessonNumber", n).findFirst());
            assertEquals(1, realm.where(BlockEntity.class).equalTo("lessonNumber", n).count());
            // Each repaired lesson gets exactly one block row and one exercise row, matching what
            // was seeded.
            assertEquals(1, realm.where(ExerciseProgress.class).equalTo("lessonNumber", n).count());
        }
        realm.close();
    }

    @Test
    public void repairWithTheServerDownShowsTheFailureAndStillRoutesOn() throws Exception {
        LessonServer.initParse(LessonServer.DOWN);

        // With the server down the repair fails, but routing still goes on.
        assertEquals(OnboardingActivity.class.getName(), launch(45));

        assertEquals("Что-то пошло не так, попробуйте в следующий раз", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smallFixNumberGoesStraightToTheMainScreen() throws Exception {
        LessonServer.initParse(LessonServer.DOWN);
        // Marking onboarding done makes VsMainActivity the expected target.
        AppSettings.markOnboardingDone();

        assertEquals(VsMainActivity.class.getName(), launch(12));

        // No toast at all, so with 12 no repair was tried even though the server is down.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

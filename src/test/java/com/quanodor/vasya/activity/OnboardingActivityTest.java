/*
 * Drives the onboarding pager through Robolectric, page by page, and checks what each step stores
 * and where the flow ends. Each test first rebuilds the default Realm's UserProfile table through
 * start, then launches OnboardingActivity. Pages are reached through their fragment tags, and the
 * test types or clicks on their views. waitFor then pumps the main looper until the pager has
 * moved, because Realm writes and Parse calls report back on that looper. Together the tests cover
 * the six-page walk, recreation, the sign-in page, a failed name write, email validation and the
 * Parse upload.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quanodor.vasya.R;
import com.quanodor.vasya.adapter.OnboardingPagerAdapter;
import com.quanodor.vasya.fragment.onboarding.Onboarding4;
import com.quanodor.vasya.fragment.onboarding.Onboarding6;
import com.vanniktech.emoji.EmojiManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppEmojiProvider;
import unnamed.AppSettings;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    /**
     * Kept so a test can recreate the activity; after recreation activity must be read again from
     * it.
     */
    private ActivityController<OnboardingActivity> controller;
    private OnboardingActivity activity;

    @Before
    public void setUp() {
        // Settings, the emoji provider and Realm are set up before any activity is built, since
        // onboarding pages read them as soon as they are created.
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.init(app);
        EmojiManager.install(new AppEmojiProvider());
        Realm.init(app);
        // A file name of its own keeps these rows apart from the Realm files of the other test
        // classes.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("onboarding-test.realm").build());
    }

    /**
     * Resets the profile table and then builds and resumes a fresh activity; with withProfile
     * false the table is left empty, which the failing-write test relies on.
     */
    private void start(boolean withProfile) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            if (withProfile) {
                UserProfile profile = new UserProfile();
                profile.setName("Guest");
                r.insertOrUpdate(profile);
            }
        });
        realm.close();
        controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        activity = controller.get();
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
     * returns null for a page the pager has not created yet.
     */
    private Fragment page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * requireView fails for a page whose view is gone, so callers only touch the current page or
     * its neighbours.
     */
    private void click(int position, int viewId) {
        page(position).requireView().findViewById(viewId).performClick();
    }

    private void type(int position, String text) {
        ((EditText) page(position).requireView().findViewById(R.id.etName)).setText(text);
    }

    /** Runs the main looper's tasks until the condition holds (Realm and Parse answer on it). */
    private static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds of wall-clock time, after which the test fails rather than hanging.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            // Runs what Realm and Parse callbacks have posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            // Gives background threads a turn before the condition is checked again.
            Thread.yield();
        }
    }

    private void waitForPage(int position) {
        waitFor(() -> activity.pager.getCurrentItem() == position);
        // The circle indicator must follow the pager, so every page change is checked on both.
        assertEquals(position, activity.circleIndicatorView.getCurrentPage());
    }

    private static String profileName() {
        // Reads the first profile row; start(true) leaves exactly one.
        return Realm.getDefaultInstance().where(UserProfile.class).findFirst().getName();
    }

    @Test
    public void newInstallWalksThePagesToTheMainScreen() {
        start(true);
        // Six pages in this configuration, positions 0 to 5.
        assertEquals(6, activity.pagerAdapter.getCount());

        click(0, R.id.btNext);
        waitForPage(1);
        // Spaces on both sides are typed on purpose: the stored name is expected trimmed, so "
        // Ann " becomes "Ann".
        type(1, "  Ann ");
        click(1, R.id.btNext);
        waitForPage(2);
        assertEquals("Ann", profileName());

        // the mic page goes on whatever the answer
        click(2, R.id.btNext);
        // Clicking next on page 2 asks for RECORD_AUDIO; the answer is fed back by hand as a
        // denial, and the pager still moves to page 3.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitForPage(3);

        click(3, R.id.tvSkip);
        waitForPage(4);
        click(4, R.id.tvSkip);
        waitForPage(5);
        // The flag must stay unset until the last page is confirmed.
        assertFalse(AppSettings.isOnboardingCompleted());

        click(5, R.id.btNext);
        // The last page starts VsMainActivity, sets the completed flag and finishes onboarding.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VsMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppSettings.isOnboardingCompleted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void indicatorKeepsItsPageOnRecreation() {
        start(true);
        // Each onAction call moves one page, so four calls land on page 4.
        for (int i = 0; i < 4; i++) activity.onAction();
        controller.recreate();
        activity = controller.get();
        // Both pager and indicator are restored to 4 in the recreated activity.
        assertEquals(4, activity.pager.getCurrentItem());
        assertEquals(4, activity.circleIndicatorView.getCurrentPage());
    }

    @Test
    public void beforeMarshmallowTheMicPageIsSkipped() {
        // Built with no context and 5, the adapter gives Onboarding4 at index 2 and Onboarding6 at
        // index 4.
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(null, 5);
        assertTrue(adapter.getItem(2) instanceof Onboarding4);
        assertTrue(adapter.getItem(4) instanceof Onboarding6);
    }

    @Test
    public void syncPageSignsInThenGoesOn() {
        start(true);
        activity.pager.setCurrentItem(4);
        click(4, R.id.btNext);
        // The sign-in screen is started for a result with request code 126, and the pager waits on
        // page 4 until that result comes back.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(126, signIn.requestCode);
        assertEquals(4, activity.pager.getCurrentItem());
        // The result carries only an email extra, and the signed-in account's name is expected to
        // equal it.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("email", "ann@example.com"));
        waitForPage(5);
        assertEquals("ann@example.com", activity.getSignedInAccount().getAccount().name);
    }

    @Test
    public void namePageGoesOnWhenTheWriteFails() {
        start(false); // no profile row: the write throws
        activity.pager.setCurrentItem(1);
        type(1, "Ann");
        click(1, R.id.btNext);
        // Only the move to page 2 is checked; nothing is read back from the empty profile table.
        waitFor(() -> activity.pager.getCurrentItem() == 2);
    }

    @Test
    public void invalidEmailShowsTheDialogAndStays() {
        start(true);
        activity.pager.setCurrentItem(3);
        type(3, "abc");
        click(3, R.id.btNext);
        // Showing a DialogFragment commits through the main looper, so it is only findable by its
        // tag after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("email-dialog"));
        assertEquals(3, activity.pager.getCurrentItem());
    }

    @Test
    public void validEmailReachesTheParseServer() throws Exception {
        start(true);
        // The timestamp makes the address unique, so rows left on the server by earlier runs
        // cannot satisfy the query.
        String email = "onb" + System.currentTimeMillis() + "@example.com";
        activity.pager.setCurrentItem(3);
        type(3, email);
        click(3, R.id.btNext);
        waitForPage(4);

        ParseQuery<ParseObject> query = ParseQuery.<ParseObject>getQuery("UserEmails").whereEqualTo("email", email);
        // A one-slot array lets the lambda below hand the query result back out.
        List<ParseObject>[] rows = new List[1];
        waitFor(() -> {
            try {
                rows[0] = query.find();
            } catch (Exception e) {
                // A query error fails the test at once instead of being retried until the timeout.
                throw new AssertionError(e);
            }
            // The upload may land after the pager has moved, so the query is repeated until a row
            // appears.
            return !rows[0].isEmpty();
        });
        assertEquals(profileName(), rows[0].get(0).getString("userName"));
        // The uploaded row carries the stored profile name and a subscribed value of 0.
        assertEquals(0, rows[0].get(0).getInt("subscribed"));
    }
}

/*
 * Robolectric tests of sharing. The first test seeds a level-2 learner and a practice card in its
 * own Realm file, then triggers the chat's share item through the main activity. It checks that a
 * screenshot file was written and that the share screen opened. Twitter is tried first without its
 * app, which should show a not-found dialog, and again after its package is installed, which
 * should send to its composer. VK goes through a login started for a result, then a wall post
 * whose text and photo are checked. The second test checks the adapter's default picture when
 * there is no screenshot.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.WowShareAdapter;
import com.vk.sdk.api.VKWall;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppSettings;
import unnamed.CacheFiles;
import unnamed.ExerciseProgress;
import unnamed.ShareData;
import unnamed.UserProfile;

/** J19: the chat's share item writes the screenshot and opens the share screen, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class WowShareFragmentTest {

    @Test
    public void chatShareItemSharesTheScreenshotToTwitterAndAfterTheLoginToVk() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("share-test.realm").build());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            UserProfile profile = new UserProfile();
            profile.setCurrentLevel(2); // the share item is on the chat's menu from lesson 2
            r.insertOrUpdate(profile);
            // the practice page next to the chat needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
        });
        realm.close();
        // setup() brings the activity to resumed, so the pager and its chat page exist.
        ActivityController<VsMainActivity> controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        VsMainActivity activity = controller.get();
        ParentFragment parent = (ParentFragment) activity.getSupportFragmentManager().findFragmentByTag("VsParent");
        // Index 0 of the pager is the chat page.
        VsChatFragment chat = (VsChatFragment) parent.pagerAdapter.getCachedFragment(0);
        // Calls the menu handler directly with the share item, as a tap on it would.
        chat.onOptionsItemSelected(chat.toolbar.getMenu().findItem(R.id.menu_wow));
        // Runs the tasks due within ten seconds, giving the screenshot time to be written.
        idle();
        assertTrue(new File(CacheFiles.getImagesDirWithSlash(activity) + "ssscnshttt.jpg").length() > 0);
        WowShareFragment share = (WowShareFragment) chat.getChildFragmentManager().findFragmentById(R.id.main_container_0);

        share.btTwitter.performClick();
        idle();
        // With no Twitter package installed, the button should show SocialNotFoundDialog under the
        // tag SRDT instead of sending.
        assertTrue(chat.getChildFragmentManager().findFragmentByTag("SRDT") instanceof SocialNotFoundDialog);
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Installing a package with this name is what lets the second tap send.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        share.btTwitter.performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());

        share.btVkontakte.performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("oauth.vk.com", login.intent.getData().getHost());
        // the login page covers the main screen, whose result comes back as it starts again
        controller.pause().stop().restart();
        // The login result carries an access token. It is delivered while the activity is stopped,
        // and resume then lets it be handled.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "t1"));
        controller.resume();
        idle();
        List<VKWall.Post> posts = VKWall.getPosts();
        // The last post in the list is taken as the one this share made.
        VKWall.Post post = posts.get(posts.size() - 1);
        assertEquals(activity.getString(R.string.share_vk), post.message);
        assertEquals(1, post.photos.size());
        assertEquals(activity.getString(R.string.share_success), share.tvContent.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAScreenshotTheFirstPictureIsSharedFromItsResource() {
        // With null passed instead of a screenshot, the first entry's URI should point at the
        // drawable share1 by its resource id.
        ShareData first = new WowShareAdapter(RuntimeEnvironment.getApplication(), null).getShareData();
        assertEquals("android.resource://com.quanodor.vasya/" + R.drawable.share1, first.getUri().toString());
    }

    /**
     * Advances the main looper ten seconds and runs everything that falls due by then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}

/*
 * Tests VsMainActivity, the tabbed main screen. setUp writes a blank profile and one practice card
 * to a Realm file of its own, empties purchases and builds the activity. It then refreshes the
 * shared billing manager. The tests cover the tab layout and tab listener, the callbacks through
 * which billing reports the held subscription, and the tutorial that is shown only while the
 * profile's tutorialShown is not set.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.quanodor.vasya.R;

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
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettings;
import unnamed.ExerciseProgress;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class VsMainActivityTest {

    private ActivityController<VsMainActivity> controller;
    private VsMainActivity activity;

    @Before
    public void setUp() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("main-test.realm").build());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(UserProfile.class);
            r.insertOrUpdate(new UserProfile());
            // the practice page among the main screen's pages needs a card
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", null, "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
        });
        realm.close();
        // Emptied before the activity is built, so it starts with nothing owned.
        BillingClient.setPurchases(Collections.emptyList());
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        activity = controller.get();
        // the billing manager is one for the app: forget what an earlier test bought
        activity.billing.refreshPurchases();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void opensWithThreeTabsAndTellsTheTabListener() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Профиль", tabs.getTabAt(2).getText().toString());
        // The activity keeps its own Realm open while resumed.
        assertFalse(activity.realm.isClosed());

        List<Integer> selected = new ArrayList<>();
        activity.setTabListener(selected::add);
        tabs.getTabAt(2).select();
        // Exactly one call with index 2, so the listener is not called when it is registered.
        assertEquals(Collections.singletonList(2), selected);
    }

    @Test
    public void billingTellsThePagesWhichSubscriptionIsHeld() throws Exception {
        List<String> texts = new ArrayList<>();
        activity.addTextCallback(texts::add);
        // With nothing owned, the callback receives an empty string.
        activity.billing.notifyConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", texts.get(texts.size() - 1));

        BillingClient.setPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"vasya.quanodor.premium\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "")));
        // The refresh makes the manager see the new premium purchase before connection is reported
        // again.
        activity.billing.refreshPurchases();
        activity.billing.notifyConnected();
        // The latest text is the owned product id.
        assertEquals("vasya.quanodor.premium", texts.get(texts.size() - 1));
    }

    @Test
    public void tutorialIsShownOncePerCourse() {
        activity.showTutorial();
        // The first call shows a dialog, and the profile records it.
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        activity.showTutorial();
        // After the flag is stored, a second call shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(1, activity.realm.where(UserProfile.class).findFirst().getTutorialShown());
    }
}

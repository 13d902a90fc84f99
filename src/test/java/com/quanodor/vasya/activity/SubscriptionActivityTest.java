/*
 * Tests SubscriptionActivity against a BillingClient whose products, purchases and launched flows
 * are set and read through static methods. setUp offers three tiers, own sets the owned purchase
 * and refreshes the shared BillingManager, and open builds the screen and idles the looper so
 * billing callbacks are delivered. The tests read button texts, inspect the last launched
 * BillingFlowParams and drive store results back in. tearDown empties purchases and refreshes the
 * manager again, because the manager is one instance shared by all tests.
 */
package com.quanodor.vasya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.quanodor.vasya.R;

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
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppSettings;
import unnamed.BillingManager;

/**
 * The subscription screen against the billing stand-in, which offers the three tiers.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /**
     * Set by open; tearDown destroys it, so every test must call open.
     */
    private ActivityController<SubscriptionActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppSettings.init(RuntimeEnvironment.getApplication());
        // Prices are in micros, so 149_000_000 is 149 roubles.
        offer("vasya.quanodor.basic", "149,00 ₽", 149_000_000L);
        offer("vasya.quanodor.standard", "199,00 ₽", 199_000_000L);
        offer("vasya.quanodor.premium", "299,00 ₽", 299_000_000L);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        BillingClient.setPurchases(Collections.emptyList());
        // Without this refresh a purchase made in one test would still count as owned in the next.
        BillingManager.companion.getInstance().refreshPurchases();
    }

    private static void offer(String sku, String price, long micros) throws Exception {
        // Builds the product JSON that SkuDetails parses: id, subscription type, display price and
        // price in micros.
        BillingClient.offer(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\""
                + price + "\",\"price_amount_micros\":" + micros + "}"));
    }

    private void own(String sku) throws Exception {
        // A single purchase with purchaseState 1, a token "tok-" plus the sku and an empty
        // signature.
        BillingClient.setPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\",\"purchaseState\":1}", "")));
        BillingManager.companion.getInstance().refreshPurchases();
    }

    private SubscriptionActivity open(boolean returnToCaller) {
        controller = Robolectric.buildActivity(SubscriptionActivity.class, SubscriptionActivity.createIntent(
                RuntimeEnvironment.getApplication(), returnToCaller, false)).setup();
        // Lets the product and purchase callbacks posted during setup reach the screen before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(SubscriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BillingFlowParams lastFlow() {
        List<BillingFlowParams> flows = BillingClient.getLaunchedFlows();
        // The most recent flow, so each check refers to the latest click.
        return flows.get(flows.size() - 1);
    }

    /** The host font here cannot draw ₽, so prices show as whole roubles with " руб.". */
    @Test
    public void listsTheOfferedTiersAndBuysPremiumInTheStore() {
        SubscriptionActivity activity = open(false);
        assertEquals("Подписка", activity.toolbar.getTitle().toString());
        assertEquals("Купить за 149 руб.", text(activity, R.id.btBuyBasic));
        assertEquals("Купить за 199 руб.", text(activity, R.id.btBuyStandard));
        assertEquals("Всего за 299 руб.", text(activity, R.id.btBuyPremium));
        // 299 roubles a month over 30 days, with the default locale's decimal mark
        assertTrue(text(activity, R.id.btBuyPremiumBig).matches("Премиум: 9[.,]97 руб\\. в день"));
        // Opened with returnToCaller false, the screen hides its return button.
        assertEquals(View.GONE, activity.findViewById(R.id.btReturn).getVisibility());

        int before = BillingClient.getLaunchedFlows().size();
        activity.findViewById(R.id.btBuyPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, BillingClient.getLaunchedFlows().size());
        assertEquals("vasya.quanodor.premium", lastFlow().getSku());
        // Nothing is owned, so the flow replaces no earlier subscription.
        assertNull(lastFlow().getOldSku());

        activity.findViewById(R.id.tvTerms).performClick();
        assertEquals(activity.getString(R.string.subscriptions_terms_url),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownedBasicIsChangedToPremiumAndManagedInTheStore() throws Exception {
        own("vasya.quanodor.basic");
        SubscriptionActivity activity = open(false);
        // The owned tier's button states it is the current subscription instead of offering a
        // price.
        assertEquals("Ваша подписка", text(activity, R.id.btBuyBasic));

        activity.findViewById(R.id.btBuyPremiumBig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vasya.quanodor.premium", lastFlow().getSku());
        // Buying premium while basic is owned launches a change from basic, so the old sku is set.
        assertEquals("vasya.quanodor.basic", lastFlow().getOldSku());

        activity.findViewById(R.id.btManageSub).performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        // The manage link carries the app package and the owned sku.
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.quanodor.vasya"
                + "&sku=vasya.quanodor.basic", store.intent.getDataString());

        // cancelled in the store: back on the screen the basic tier is offered again
        BillingClient.setPurchases(Collections.emptyList());
        // Returning from the store makes the screen reload purchases, which are now empty.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Купить за 149 руб.", text(activity, R.id.btBuyBasic));
    }

    @Test
    public void aStoreThatCannotChangeTiersSellsNothingAndSaysSo() {
        SubscriptionActivity activity = open(false);
        int before = BillingClient.getLaunchedFlows().size();
        // Reset in finally, so a failed assertion cannot leave later tests without tier changes.
        BillingClient.setSubscriptionUpdatesSupported(false);
        try {
            activity.findViewById(R.id.btBuyBasic).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BillingClient.setSubscriptionUpdatesSupported(true);
        }
        // No flow was launched, and the unavailable message is found somewhere in the window.
        assertEquals(before, BillingClient.getLaunchedFlows().size());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.billing_unavailable)));
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares a String with any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first walk over the view tree; it returns at the first matching TextView.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPaidPurchaseClosesTheScreenOpenedFromTheLesson() {
        SubscriptionActivity activity = open(true);
        // While this switch is on, a launched flow completes as a paid purchase; finally turns it
        // off for later tests.
        BillingClient.setUserPays(true);
        try {
            activity.findViewById(R.id.btBuyStandard).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BillingClient.setUserPays(false);
        }
        assertTrue(BillingManager.companion.getInstance().isPurchased("vasya.quanodor.standard"));
        // Opened with returnToCaller true, the screen closes itself once the purchase is made.
        assertTrue(activity.isFinishing());
    }
}

/*
 * Shows the three subscription tiers with their store prices and sends buy, tier change and manage
 * clicks to the shared BillingManager. The flow runs from loadSubscriptions through loadSkuDetails
 * and storeSkuPrices, which fills skuPrices, into updateBuyButtons, which labels each button by
 * purchase state and starts a separate premium per-day price query. Lifecycle order matters: the
 * view must be bound and billingManager set in onViewCreated before any load runs. Purchase
 * callbacks arrive through onPurchased or onMessage, which track analytics and then reload or
 * close the host. The store's manage page returns through onActivityResult, which refreshes
 * purchases and reloads.
 */
package com.quanodor.vasya.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.SubscriptionActivity;
import com.quanodor.vasya.activity.WallActivity;
import com.google.android.material.snackbar.Snackbar;
import com.yandex.metrica.YandexMetrica;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import unnamed.AnalyticsEvents;
import unnamed.BillingManager;
import unnamed.BillingReadyListener;
import unnamed.FragmentNavigator;
import unnamed.FileNameUtils;
import unnamed.Logger;
import unnamed.ManageState;
import unnamed.MessageListener;
import unnamed.SkuCurrency;
import unnamed.StateListener;
import unnamed.SubscriptionState;
import unnamed.TextCallback;

public class SubscriptionFragment extends BaseVsFragment implements
        View.OnClickListener, TextCallback, MessageListener, BillingManager.PurchaseListener, BillingReadyListener {
    @BindView(R.id.btBuyBasic)
    TextView btBuyBasic;
    @BindView(R.id.btBuyStandard)
    TextView btBuyStandard;
    @BindView(R.id.btBuyPremium)
    TextView btBuyPremium;
    @BindView(R.id.btBuyPremiumBig)
    TextView btBuyPremiumBig;
    @BindView(R.id.btManageSub)
    TextView btManageSub;
    @BindView(R.id.tvSubToBeCanceled)
    TextView tvSubToBeCanceled;
    @BindView(R.id.tvSubExplanation)
    TextView tvSubExplanation;
    @BindView(R.id.tvTerms)
    TextView tvTerms;
    @BindView(R.id.tvPrivacy)
    TextView tvPrivacy;
    @BindView(R.id.tvAboutNewLessons)
    TextView tvAboutNewLessons;
    @BindView(R.id.llBuyButtons)
    View llBuyButtons;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.btReturn)
    Button btReturn;

    /**
     * Empty until the host activity calls setTermsUrl or setPrivacyUrl; until then the terms and
     * privacy links open an empty address.
     */
    String termsUrl = "";
    String privacyUrl = "";

    DecimalFormat priceFormat = new DecimalFormat("#.##");

    /**
     * Maps each sku id to its display price; stays null until the first sku query returns, which
     * updateBuyButtons checks before using it.
     */
    HashMap<String, String> skuPrices;

    BillingManager billingManager;

    StateListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment as the host's presenter or callback, so the host can push URLs,
        // texts and purchase results into it.
        if (getHost() instanceof SubscriptionActivity) {
            SubscriptionActivity subscriptionActivity = (SubscriptionActivity) getHost();

            subscriptionActivity.setPresenter(this);
            subscriptionActivity.onSubscriptionResult(this);
        } else if (getHost() instanceof WallActivity) {
            ((WallActivity) getHost()).setCallback(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onDestroyView() {
        billingManager.removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The return button is kept only in popup mode; other screens leave through normal
        // navigation.
        if(!getArguments().getBoolean("isPopup")) {
            btReturn.setVisibility(View.GONE);
        }

        btReturn.setOnClickListener(this);

        tvTerms.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        setupAutoRenewNotice();

        // The listener is added before notifyConnected so that connection and purchase callbacks
        // reach this instance.
        billingManager = BillingManager.companion.getInstance();
        billingManager.addListener(this);
        billingManager.notifyConnected();

        // Only the popup loads right away, and only when billing is ready; within this class,
        // other screens load through onConnected, refreshSubscriptions, onMessage or
        // onActivityResult.
        if (getArguments().getBoolean("isPopup") && ((billingManager != null) && (billingManager.isReady()))) {
            loadSubscriptions(false);
        }
    }

    /**
     * Load product prices and SKU details, setup the buy buttons after the details
     * are retrieved.
     */
    void loadSubscriptions(boolean isCancelAttempt) {
        // The button containers are made visible before prices arrive, so they show their layout
        // text until updateBuyButtons replaces it.
        YandexMetrica.getReporter(VsApp.getAppContext(), "YOUR_APPMETRICA_API_KEY").resumeSession();
        Logger.log("inappp", "implementing logic");

        llBuyButtons.setVisibility(View.VISIBLE);
        btBuyPremiumBig.setVisibility(View.VISIBLE);

        loadSkuDetails(() -> updateBuyButtons(isCancelAttempt));
    }

    /**
     * Load the product prices and run the onSkuLoaded runnable when completed.
     */
    private void loadSkuDetails(Runnable onSkuLoaded){
        final HashMap<String, String> prices = new HashMap<>();

        // These three ids must match the ids used in updateBuyButtons, getSubscriptionState,
        // onClick and trackPurchase, or prices and clicks will not line up.
        final List<String> skuIds = new ArrayList<>(Arrays.asList(
                "vasya.quanodor.basic",
                "vasya.quanodor.standard",
                "vasya.quanodor.premium"
        ));

        // Query the details of all subscription skus and store their prices.
        billingManager.getSkuDetailsList(skuIds, skuDetailsList -> storeSkuPrices(prices, onSkuLoaded, skuDetailsList));
    }

    /**
     * Runs its own query, so the large premium button's per-day text can arrive after the other
     * button texts.
     */
    private void loadPremiumPrice() {
        billingManager.getSkuDetails("vasya.quanodor.premium", this::showPremiumPrice);
    }

    /**
     * Turns the monthly premium price into a per-day figure, e.g. 299 000 000 micros gives 299.0,
     * then 299 / 30 = 9.966…, which "#.##" formats as 9.97 (separator by default locale). Returns
     * null because the Kotlin callback expects Unit.
     */
    private Unit showPremiumPrice(SkuDetails skuDetails) {
        long priceMicro = skuDetails.getPriceAmountMicros();
        double priceRub = priceMicro/1_000_000d;
        double pricePerDay = priceRub / 30;

        String priceString = priceFormat.format(pricePerDay);

        SkuCurrency skuCurrency = SkuCurrency.parse(skuDetails.getPrice());

        // With no parsed currency, the numeric part of the store string is found by rebuilding it
        // through formatPrice and replaced with the per-day value, so symbols and spacing of the
        // original string are kept.
        if (skuCurrency == null) {
            priceString = skuDetails.getPrice().replace(formatPrice(Double.toString(priceRub), skuDetails.getPrice()), priceString);
        } else {
            String currencyCode = skuCurrency.getCurrency();
            if (currencyCode.equalsIgnoreCase("rub") || currencyCode.startsWith("руб") || currencyCode.contains("₽")) {
                priceString = priceString + " руб.";
            } else {
                // The currency stays on the same side as in the store string: prefixed if the
                // store string starts with it, otherwise appended.
                if (skuDetails.getPrice().startsWith(currencyCode)) {
                    priceString = currencyCode + priceString;
                } else {
                    priceString = priceString + currencyCode;
                }
            }
        }

        btBuyPremiumBig.setText(getString(R.string.subscriptions_premium_day, priceString));

        return null;
    }

    /**
     * Always assigns skuPrices and runs the callback, even when the list is null or empty;
     * updateBuyButtons then stops at its precondition.
     */
    private Unit storeSkuPrices(HashMap<String, String> prices, Runnable onSkuLoaded, List<? extends SkuDetails> skuDetailsList) {
        // A missing or empty list leaves the price map empty.
        if (skuDetailsList != null &&  skuDetailsList.size() > 0) {

            for (SkuDetails details : skuDetailsList) {
                String priceString = details.getPrice();

                SkuCurrency skuCurrency = SkuCurrency.parse(priceString);

                // When the ruble sign cannot be drawn by the device's fonts, the price is rebuilt
                // from micros, e.g. 299 000 000 gives "299 руб.".
                if ((skuCurrency != null) && skuCurrency.getCurrency().contains("₽")) {
                    if (!FileNameUtils.canRenderText(VsApp.getAppContext(), "₽")) {
                        Logger.log("inapppCurrencyCheck", (skuCurrency.getCurrency().contains("₽")) + " ; " + !FileNameUtils.canRenderText(VsApp.getAppContext(), "₽"));
                        priceString = priceFormat.format(details.getPriceAmountMicros() / 1E06) + " руб.";
                    }
                }

                // add the price to the map. The price will be pulled from here when setting the button
                // text.
                prices.put(details.getSku(), priceString);
            }
        }

        // Store the skuPrices map for future use.
        skuPrices = prices;

        // Continue with updating the buy buttons.
        onSkuLoaded.run();

        return null;
    }

    /**
     * A method to handle the set up the buy buttons after the sku details and current subscription
     * state is retrieved. This method will generate the actual text to display and format it, and
     * then apply to the buttons.
     */
    private void updateBuyButtons(boolean isCancelAttempt) {
        // Pre-conditions
        if(isDetached() || getContext() == null || skuPrices == null || skuPrices.size() <= 0) {
            return;
        }

        // For each sku (Basic, Standard, Premium) show its price, or mark it as the current one
        // when it is already purchased.
        if (! billingManager.isPurchased("vasya.quanodor.basic")) {

            btBuyBasic.setText(getString(R.string.subscriptions_buy_for,
                    skuPrices.get("vasya.quanodor.basic")));
            btBuyBasic.setOnClickListener(this);
        } else {
            btBuyBasic.setText(getString(R.string.subscriptions_current_text));
            btBuyBasic.setOnClickListener(null);
        }

        if (! billingManager.isPurchased("vasya.quanodor.standard")) {

            btBuyStandard.setText(getString(R.string.subscriptions_buy_for,
                    skuPrices.get("vasya.quanodor.standard")));
            btBuyStandard.setOnClickListener(this);
        } else {
            btBuyStandard.setText(getString(R.string.subscriptions_current_text));
            btBuyStandard.setOnClickListener(null);
        }

        if (! billingManager.isPurchased("vasya.quanodor.premium")) {

            btBuyPremium.setText(getString(R.string.subscriptions_only_for,
                    skuPrices.get("vasya.quanodor.premium")));

            // Premium is the only tier that also fills the large button, through the separate
            // per-day price query.
            loadPremiumPrice();

            btBuyPremium.setVisibility(View.VISIBLE);
            btBuyPremium.setOnClickListener(this);
            btBuyPremiumBig.setOnClickListener(this);
        } else {
            btBuyPremium.setText(getString(R.string.subscriptions_current_text));
            btBuyPremium.setOnClickListener(null);
            btBuyPremiumBig.setOnClickListener(null);

            btBuyPremiumBig.setVisibility(View.GONE);
        }

        // The popup has no subscription management area, so it stops once the buy buttons are set.
        if(getArguments().getBoolean("isPopup"))
        {
            return;
        }

        SubscriptionState subState = getSubscriptionState();

        switch (subState.getManageState()) {
            case SHOW:
                tvSubToBeCanceled.setVisibility(View.GONE);
                btManageSub.setVisibility(View.VISIBLE);
                btManageSub.setOnClickListener(v -> openManageSubscription(subState, v));
                break;
            case SHOW_DISABLED:
                tvSubToBeCanceled.setVisibility(View.VISIBLE);
                btManageSub.setVisibility(View.VISIBLE);
                btManageSub.setOnClickListener(v -> openCancelSubscription(subState, v));

                // Only a reload after returning from the store page passes true here, so a
                // cancellation is tracked only then.
                if (isCancelAttempt) {
                    AnalyticsEvents.trackSubCanceledFromApp();
                }
                break;
            case HIDE:
                btManageSub.setVisibility(View.GONE);
                tvSubToBeCanceled.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store's subscription page for the chosen sku; startActivityForResult makes
     * onActivityResult reload the state on return.
     */
    private void openManageSubscription(SubscriptionState subscriptionState, View v) {
        try {
            AnalyticsEvents.trackSubManagementClicked(subscriptionState.getEventLabel(), true);
            Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=com.quanodor.vasya&sku="+subscriptionState.getSku()));
            startActivityForResult(browserIntent, 518);
        } catch(ActivityNotFoundException e) {
            // No app can open the store page, nothing to do.
        }

    }

    private SubscriptionState getSubscriptionState() {
        // The sku stays empty when none of the three tiers is purchased.
        SubscriptionState subscriptionState = new SubscriptionState(ManageState.HIDE, "");
        boolean basic = billingManager.isPurchased("vasya.quanodor.basic");
        boolean standard = billingManager.isPurchased("vasya.quanodor.standard");
        boolean premium = billingManager.isPurchased("vasya.quanodor.premium");

        // When several subscriptions are active, the last one checked is the one managed.
        if (basic) {
            subscriptionState.setSku("vasya.quanodor.basic");
        }

        if (standard) {
            subscriptionState.setSku("vasya.quanodor.standard");
        }

        if (premium) {
            subscriptionState.setSku("vasya.quanodor.premium");
        }

        subscriptionState.setManageState(ManageState.SHOW);

        return subscriptionState;
    }

    /**
     * The source label is "Wall" for the popup, "AL" when the return flag is set, and "Settings"
     * otherwise; unlike trackPurchase, it ignores VsFromMenu.
     */
    void trackPremiumClick() {
        String viewedFrom = "Settings";
        if (getArguments().getBoolean("isPopup")) {
            viewedFrom = "Wall";
        } else if (getArguments().getBoolean("VsShouldReturn")) {
            viewedFrom = "AL";
        }

        AnalyticsEvents.trackBottomBuyPressed(viewedFrom);
    }

    /**
     * Reports a purchase with a source label: "Wall" in the popup, "Menu" or "AL" depending on
     * VsFromMenu when the return flag is set, "Settings" otherwise. An unknown sku sends no event.
     */
    void trackPurchase(String sku) {
        String viewedFrom = "Settings";
        if (getArguments().getBoolean("isPopup")) {
            viewedFrom = "Wall";
            switch (sku) {
                case "vasya.quanodor.basic":
                    AnalyticsEvents.trackSubBoughtSimpleFrom(viewedFrom);
                    break;
                case "vasya.quanodor.standard":
                    AnalyticsEvents.trackSubBoughtMiddleFrom(viewedFrom);
                    break;
                case "vasya.quanodor.premium":
                    AnalyticsEvents.trackSubBoughtProFrom(viewedFrom);
                    break;
            }
            return;
        }


        if (getArguments().getBoolean("VsShouldReturn")) {
            viewedFrom = "Menu";
            if (!getArguments().getBoolean("VsFromMenu")) {
                viewedFrom = "AL";
            }
        }

        switch (sku) {
            case "vasya.quanodor.basic":
                AnalyticsEvents.trackSubBoughtSimpleFrom(viewedFrom);
                break;
            case "vasya.quanodor.standard":
                AnalyticsEvents.trackSubBoughtMiddleFrom(viewedFrom);
                break;
            case "vasya.quanodor.premium":
                AnalyticsEvents.trackSubBoughtProFrom(viewedFrom);
                break;
        }
    }

    private void openCancelSubscription(SubscriptionState subscriptionState, View v) {
        try {
            AnalyticsEvents.trackSubManagementClicked(subscriptionState.getEventLabel(), false);
            Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=com.quanodor.vasya&sku="+subscriptionState.getSku()));
            startActivityForResult(browserIntent, 518);
        } catch(ActivityNotFoundException e) {
            // No app can open the store page, nothing to do.
        }
    }

    @Override
    public void setTermsUrl(String url) {
        termsUrl = url;
    }

    @Override
    public void setPrivacyUrl(String url) {
        privacyUrl = url;
    }

    /**
     * Both return flags are false, so a purchase reloads this screen instead of finishing the
     * host.
     */
    public static SubscriptionFragment newPopupInstance(boolean isPopup) {
        return newInstance(isPopup, false, false);
    }

    /**
     * The three flags are read back from the arguments throughout the fragment, so any instance
     * needs these arguments set.
     */
    public static SubscriptionFragment newInstance(boolean isPopup, boolean shouldReturn, boolean shouldReturnToMenu) {
        SubscriptionFragment fragment = new SubscriptionFragment();

        Bundle args = new Bundle();
        args.putBoolean("isPopup", isPopup);
        args.putBoolean("VsShouldReturn", shouldReturn);
        args.putBoolean("VsFromMenu", shouldReturnToMenu);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btBuyBasic:
                // Each buy case breaks out to the snackbar when subscription updates are
                // unsupported, and returns otherwise. If another tier is owned, that tier is
                // swapped for the clicked one; otherwise a new subscription starts.
                if (!billingManager.isSubscriptionUpdateSupported()) {
                    break;
                }
                if (billingManager.isPurchased("vasya.quanodor.standard")) {
                    billingManager.changeSubscription(getHostActivity(), "vasya.quanodor.standard", "vasya.quanodor.basic");
                } else if (billingManager.isPurchased("vasya.quanodor.premium")) {
                    billingManager.changeSubscription(getHostActivity(), "vasya.quanodor.premium", "vasya.quanodor.basic");
                } else {
                    billingManager.subscribe(getHostActivity(), "vasya.quanodor.basic");
                }

                return;
            case R.id.btReturn:
                getHostActivity().onBackPressed();
                return;
            case R.id.btBuyPremiumBig:
            case R.id.btBuyPremium:
                // The premium click is tracked before the support check, so it is counted even
                // when billing is unavailable.
                trackPremiumClick();
                if (!billingManager.isSubscriptionUpdateSupported()) {
                    break;
                }
                if (billingManager.isPurchased("vasya.quanodor.basic")) {
                    billingManager.changeSubscription(getHostActivity(), "vasya.quanodor.basic", "vasya.quanodor.premium");
                } else if (billingManager.isPurchased("vasya.quanodor.standard")) {
                    billingManager.changeSubscription(getHostActivity(), "vasya.quanodor.standard", "vasya.quanodor.premium");
                } else {
                    billingManager.subscribe(getHostActivity(), "vasya.quanodor.premium");
                }

                return;
            case R.id.btBuyStandard:
                if (!billingManager.isSubscriptionUpdateSupported()) {
                    break;
                }
                if (billingManager.isPurchased("vasya.quanodor.basic")) {
                    billingManager.changeSubscription(getHostActivity(), "vasya.quanodor.basic", "vasya.quanodor.standard");
                } else if (billingManager.isPurchased("vasya.quanodor.premium")) {
                    billingManager.changeSubscription(getHostActivity(), "vasya.quanodor.premium", "vasya.quanodor.standard");
                } else {
                    billingManager.subscribe(getHostActivity(), "vasya.quanodor.standard");
                }

                return;
            case R.id.tvTerms:
                FragmentNavigator.openInBrowser(getHostActivity(), termsUrl);
                return;
            case R.id.tvPrivacy:
                FragmentNavigator.openInBrowser(getHostActivity(), privacyUrl);
                return;
            default:
                return;
        }

        // Reached only through the break in a buy case, when the billing client does not support
        // subscription updates.
        Snackbar.make(root, R.string.billing_unavailable, Snackbar.LENGTH_SHORT).show();
    }

    private void setupAutoRenewNotice() {
        SpannableString text = new SpannableString(getString(R.string.subscriptions_monthly_autorenewable));
        // The clickable span covers the last nine characters of the string, so the resource text
        // must be at least that long or setSpan throws.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticsEvents.trackSubsMoreInfoClicked();
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.dialog_about_subs_title)
                        .setMessage(R.string.dialog_about_subs_message)
                        .setPositiveButton("OK", null)
                        .show();
            }

            @Override
            public void updateDrawState(TextPaint drawState) {
                super.updateDrawState(drawState);

                // Keeps the underline from the default link style but replaces the link color with
                // the text view's normal color.
                drawState.setColor(tvSubExplanation.getTextColors().getDefaultColor());
            }
        }, text.length() - 9, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSubExplanation.setText(text);
        // Without LinkMovementMethod the span would draw but ignore taps.
        tvSubExplanation.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onText(String text) {

    }

    /**
     * The message is treated as the purchased sku. With the return flag set, the host is cast to
     * SubscriptionActivity and finished; otherwise the prices and buttons are reloaded.
     */
    @Override
    public void onMessage(String msg) {
        YandexMetrica.getReporter(VsApp.getAppContext(), "YOUR_APPMETRICA_API_KEY").resumeSession();
        trackPurchase(msg);
        if(getArguments().getBoolean("VsShouldReturn"))
        {
            ((SubscriptionActivity) getHostActivity()).finish();
        }
        else
        {
            loadSubscriptions(false);
        }
    }

    @Override
    public void onConnected() {
        refreshSubscriptions();
    }

    @Override
    public void onPurchased(String sku) {
        onMessage(sku);
    }

    public void refreshSubscriptions() {
        if(billingManager != null)
        {
            loadSubscriptions(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YandexMetrica.getReporter(VsApp.getAppContext(), "YOUR_APPMETRICA_API_KEY").resumeSession();
        if(billingManager != null)
        {
            billingManager.refreshPurchases();
            loadSubscriptions(true);
        }
        AnalyticsEvents.trackLostBpAfterSubManagement();
    }

    @Override
    public void setAboutNewLessonsText(String txt) {
        tvAboutNewLessons.setText(txt);
    }

    /**
     * Renders a plain double string in the store price's style. For "1490.0" with store price "1
     * 490,00 ₽": the dot becomes a comma, giving "1490,0"; the comma is second from the end, so
     * "0" is added, giving "1490,00"; seven characters exceed six, so the character four places
     * before the store string's comma, here the space, is inserted at index 1, giving "1 490,00".
     */
    String formatPrice(String priceText, String price) {

        if(price.contains(",")) {
            priceText = priceText.replace(".", ",");
        }

        if (priceText.indexOf(",") == priceText.length() - 2) {
            priceText = priceText.concat("0");
        }

        if (priceText.length() > 6) {
            int commaPos = priceText.length() - 6;

            int commaPosRub = 0;
            if (price.contains(",")) {
                commaPosRub = price.indexOf(",") - 4;
            } else if (price.contains(".")) {
                commaPosRub = price.indexOf(".") - 4;
            } else {
                commaPosRub = price.length() - 4;
            }

            CharSequence divider = price.subSequence(commaPosRub, commaPosRub + 1);
            priceText = priceText.substring(0, commaPos) + divider + priceText.substring(commaPos);
        }
        return priceText;
    }
}

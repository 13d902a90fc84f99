package com.quanodor.vasya.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.ParentFragment;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AutoAdvanceListener;
import unnamed.AutoSpeakListener;
import unnamed.BackPressHandler;
import unnamed.BillingManager;
import unnamed.ChatActionListener;
import unnamed.ChatScrollListener;
import unnamed.MessageListener;
import unnamed.SpeechRateListener;
import unnamed.TextCallback;
import unnamed.UserProfile;
import unnamed.VkActivityResultEvent;
import unnamed.VoiceEnabledListener;

/**
 * The main screen: three tabs (chat, practice, profile) shown by ParentFragment in a
 * pager that only the tab control below it turns. The pages and their nested screens reach the
 * activity's open Realm and register here for the settings the profile page changes.
 */
public class VsMainActivity extends DriveSignInActivity implements BillingManager.PurchaseListener {

    /**
     * The default Realm, open while the activity lives.
     */
    public Realm realm;
    /**
     * The app's billing connection; the activity hears of purchases through it.
     */
    public BillingManager billing;

    /**
     * There is a single listener, set by setTabListener, and it is told after ParentFragment.
     */
    private TabListener tabListener;
    private TextCallback callback;
    private final List<AutoSpeakListener> autoSpeakListeners = new ArrayList<>();
    private final List<ChatActionListener> chatActionListeners = new ArrayList<>();
    private final List<AutoAdvanceListener> autoAdvanceListeners = new ArrayList<>();
    private final List<ChatScrollListener> chatScrollListeners = new ArrayList<>();
    private final List<VoiceEnabledListener> voiceEnabledListeners = new ArrayList<>();
    private final List<SpeechRateListener> speechRateListeners = new ArrayList<>();
    private final List<TextCallback> textCallbacks = new ArrayList<>();
    private final List<MessageListener> messageListeners = new ArrayList<>();

    public interface TabListener {
        void onTabSelected(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Realm is opened before super.onCreate because fragments restored during
        // super.onCreate may already reach it.
        realm = Realm.getDefaultInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores ParentFragment under the same tag, so
        // adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new ParentFragment(), "VsParent")
                    .commit();
        }
        createAppDirs();
        // This is a shared instance, so the listener added here has to be removed in onDestroy.
        billing = BillingManager.companion.getInstance();
        billing.addListener(this);
        billing.notifyConnected();
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Turns the pager to the page and tells the page that asked for tab changes.
     */
    private void selectTab(int position) {
        // The tag must match the one used when the fragment is added in onCreate.
        Fragment parent = getSupportFragmentManager().findFragmentByTag("VsParent");
        if (parent instanceof TabListener) {
            ((TabListener) parent).onTabSelected(position);
        }
        if (tabListener != null) {
            tabListener.onTabSelected(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The billing instance outlives the activity, so without this it would keep calling a
        // destroyed activity.
        billing.removeListener(this);
        realm.close();
    }

    /**
     * The share screen starts the VK login from this activity; its result goes to the share
     * screen on the EventBus, where VKSdk picks out its own request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is posted whatever its request code, so subscribers must pick out their
        // own.
        EventBus.getDefault().post(new VkActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * The pages get the press first (a page pops its open child screen); only an unused press
     * leaves the activity.
     */
    @Override
    public void onBackPressed() {
        // The first fragment whose handleBackPress returns true takes the press, and the rest are
        // not asked.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Shown once per pass through the course (starting over clears the flag): where to go on
     * once the lessons are done.
     */
    public void showTutorial() {
        // A UserProfile row must exist, because findFirst gives null when there is none.
        UserProfile profile = realm.where(UserProfile.class).findFirst();
        if (profile.getTutorialShown() == 0) {
            // The flag is saved before the dialog shows, so closing it any way still counts as
            // shown.
            realm.executeTransaction(r -> profile.setTutorialShown(1));
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tutorial_title)
                    .setMessage(R.string.tutorial_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Backs the reached level up to Google Drive when the user has signed in.
     */
    public void saveDriveProgress(int level) {
        syncWithDrive(level);
    }

    public void addAutoSpeakListener(AutoSpeakListener listener) {
        // The list allows duplicates: a listener added twice is called twice, and one remove drops
        // only one copy. The same holds for every list below.
        autoSpeakListeners.add(listener);
    }

    public void removeAutoSpeakListener(AutoSpeakListener listener) {
        autoSpeakListeners.remove(listener);
    }

    public void addChatActionListener(ChatActionListener listener) {
        chatActionListeners.add(listener);
    }

    public void removeChatActionListener(ChatActionListener listener) {
        chatActionListeners.remove(listener);
    }

    public void addAutoAdvanceListener(AutoAdvanceListener listener) {
        autoAdvanceListeners.add(listener);
    }

    public void removeAutoAdvanceListener(AutoAdvanceListener listener) {
        autoAdvanceListeners.remove(listener);
    }

    public void addChatScrollListener(ChatScrollListener listener) {
        chatScrollListeners.add(listener);
    }

    public void removeChatScrollListener(ChatScrollListener listener) {
        chatScrollListeners.remove(listener);
    }

    public void addVoiceEnabledListener(VoiceEnabledListener listener) {
        voiceEnabledListeners.add(listener);
    }

    public void removeVoiceEnabledListener(VoiceEnabledListener listener) {
        voiceEnabledListeners.remove(listener);
    }

    public void addSpeechRateListener(SpeechRateListener listener) {
        speechRateListeners.add(listener);
    }

    public void removeSpeechRateListener(SpeechRateListener listener) {
        speechRateListeners.remove(listener);
    }

    public void addTextCallback(TextCallback callback) {
        textCallbacks.add(callback);
    }

    public void removeTextCallback(TextCallback callback) {
        textCallbacks.remove(callback);
    }

    public void addListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setCallback(TextCallback callback) {
        this.callback = callback;
    }

    /**
     * Billing is connected: the pages learn the subscription now held, or "" for none.
     */
    @Override
    public void onConnected() {
        String current = heldSubscription();
        // Iterating over a copy lets a callback remove itself during the call without a
        // ConcurrentModificationException. The loops below do the same.
        for (TextCallback textCallback : new ArrayList<>(textCallbacks)) {
            textCallback.onText(current);
        }
        // The single callback from setCallback is told after the registered list.
        if (callback != null) {
            callback.onText(current);
        }
    }

    /**
     * The subscription held, the highest first, or "" for none.
     */
    public String heldSubscription() {
        // The first SKU held wins, so a user holding both premium and basic gets premium.
        for (String sku : new String[]{"vasya.quanodor.premium", "vasya.quanodor.standard", "vasya.quanodor.basic"}) {
            if (billing.isPurchased(sku)) {
                return sku;
            }
        }
        return "";
    }

    /**
     * A subscription was just bought.
     */
    @Override
    public void onPurchased(String sku) {
        for (MessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onMessage(sku);
        }
        // Sends out the subscription now held so that every page updates after the purchase.
        onConnected();
    }

    // Settings changed on the profile page, passed on to the pages that registered for them.

    public void onAutoSpeakChanged(boolean autoSpeak) {
        for (AutoSpeakListener listener : new ArrayList<>(autoSpeakListeners)) {
            listener.setAutoSpeak(autoSpeak);
        }
    }

    public void onVoiceEnabledChanged(boolean enabled) {
        for (VoiceEnabledListener listener : new ArrayList<>(voiceEnabledListeners)) {
            listener.setVoiceEnabled(enabled);
        }
    }

    public void onAutoAdvanceChanged(boolean autoAdvance) {
        for (AutoAdvanceListener listener : new ArrayList<>(autoAdvanceListeners)) {
            listener.setAutoAdvance(autoAdvance);
        }
    }

    public void onSpeechRateChanged(float speechRate) {
        for (SpeechRateListener listener : new ArrayList<>(speechRateListeners)) {
            listener.setSpeechRate(speechRate);
        }
    }

    public void onReplySpeedChanged(int speed) {
        for (ChatScrollListener listener : new ArrayList<>(chatScrollListeners)) {
            listener.onSpeedChanged(speed);
        }
    }

    public void onTextSizeChanged(int textSize) {
        for (ChatActionListener listener : new ArrayList<>(chatActionListeners)) {
            listener.onTextSizeChanged(textSize);
        }
    }
}

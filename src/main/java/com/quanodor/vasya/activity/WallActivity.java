/*
 * Runs a listening game: each round speaks one randomly drawn phrase and drops a button showing a
 * snippet of it or of a second drawn phrase, and the player should tap only when the snippet is
 * part of what was spoken. A right tap adds 15 points and writes the profile through Realm; a
 * wrong tap, or a matching snippet left to land, raises the wall by one step. checkWallHeight
 * drives the loop, either posting showNextTarget after a second or, once the wall nears the top,
 * ending the round with the new-game dialog. The flags paused, animating and animationCanceled are
 * shared by the animator listener, the dialog callbacks and the lifecycle methods to decide when
 * the loop may continue. Purchases from BillingManager set how many stored phrases can be drawn
 * and what the subscribe panel shows.
 */
package com.quanodor.vasya.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.fragment.SubscriptionFragment;
import com.quanodor.vasya.fragment.WallNewGameDialogFragment;
import com.quanodor.vasya.fragment.WallPauseDialogFragment;
import com.quanodor.vasya.fragment.WallZenDialogFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import unnamed.AnalyticsEvents;
import unnamed.AnimatorEndListener;
import unnamed.BillingManager;
import unnamed.DimensionUtil;
import unnamed.DrawableUtils;
import unnamed.FragmentNavigator;
import unnamed.ItemLoader;
import unnamed.Logger;
import unnamed.MaxLevelStore;
import unnamed.MessageListener;
import unnamed.Phrase;
import unnamed.TtsErrorMapper;
import unnamed.UserProfile;
import unnamed.WallListener;

public class WallActivity extends DriveSignInActivity implements View.OnClickListener, TextToSpeech.OnInitListener, WallListener, BillingManager.PurchaseListener {

    @BindView(R.id.ivClose)
    AppCompatImageView ivClose;
    @BindView(R.id.ivPause)
    AppCompatImageView ivPause;
    @BindView(R.id.tvScores)
    TextView tvScores;
    @BindView(R.id.tvWallSubscribe)
    TextView tvWallSubscribe;
    @BindView(R.id.btWallSubscribe)
    Button btWallSubscribe;

    @BindView(R.id.llWallSubscribe)
    View llWallSubscribe;

    @BindView(R.id.btTarget)
    AppCompatButton btTarget;
    @BindView(R.id.rlWallItself)
    View rlWallItself;
    @BindView(R.id.root)
    View root;
    WallZenDialogFragment zenDialog;
    WallPauseDialogFragment pauseDialog;
    WallNewGameDialogFragment newGameDialog;

    TextToSpeech textToSpeech;

    Realm realm;
    RealmResults<Phrase> phrases;
    /**
     * Background drawables indexed by backgroundIndex; since that index cycles through 0 to 3, at
     * least four entries are needed.
     */
    List<Integer> backgroundIds;

    BillingManager billing;

    MessageListener callback;
    UserProfile profile;
    int backgroundIndex = 0;
    int score = 0;
    /**
     * Loaded from the stored profile in onCreate and raised in memory only by onNewGameAccepted;
     * saveScore and checkWallHeight compare the running score against it.
     */
    int bestScore;

    long fallDuration;
    float travelDistance;
    String spokenPhrase;
    String otherPhrase;
    Random random = new Random();
    /**
     * Set only by onZenAccepted; while true the wall never grows and no new best score is
     * recorded.
     */
    boolean wallFinished = false;
    /**
     * Flipped on each speak call so consecutive phrases alternate between pitch 0.7 and 1.0,
     * starting at 0.7.
     */
    boolean highPitch = false;
    boolean animationCanceled = false;
    boolean paused = true;
    boolean animating = false;
    boolean newGameConfirmed = false;
    /**
     * Set by onStop so onResume restarts the loop only after the screen was actually stopped, not
     * after a plain pause.
     */
    boolean stoppedInBackground = false;
    /**
     * paused also covers a game blocked by a dialog: true means no new target is
     * scheduled, false means the loop runs.
     */
    AnimatorEndListener animationListener = new AnimatorEndListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            // Android calls onAnimationEnd right after a cancel, so this flag is what stops the
            // end handler from judging a target that was tapped or withdrawn.
            animationCanceled = true;
            animating = false;
            Logger.log("walllAnim", "canceled");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            Logger.log("walllAnim", "ended0");
            animating = false;
            // Only a target that lands during play is judged; a tap, the subscribe button or
            // onStop cancels first, and a pause sets paused.
            if (!animationCanceled && !paused) {
                Logger.log("walllAnim", "ended");
                silenceTts();
                // A snippet matching the spoken phrase reached the bottom untapped, so the miss
                // raises the wall; a non-matching snippet falling is correct play and costs
                // nothing.
                if (spokenPhrase.contains(btTarget.getText())) {
                    growWall();
                }
                checkWallHeight();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            Logger.log("walllAnim", "started");
            animationCanceled = false;
            animating = true;
            // A target starting to fall means any earlier new-game confirmation has been used up,
            // so onNewGameDismissed will close the screen again.
            newGameConfirmed = false;
        }
    };

    /**
     * Created with the activity on the main thread, so nextRunnable runs there; removing it drops
     * a round still waiting out its one-second delay.
     */
    Handler handler = new Handler();
    Runnable nextRunnable = this::showNextTarget;

    public static Intent newIntent(Context context) {
        return new Intent(context, WallActivity.class);
    }

    private void silenceTts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH with a 10 ms silence discards whatever is queued or being spoken; the
            // branch picks the call available on the running API level.
            textToSpeech.playSilentUtterance(10, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            textToSpeech.playSilence(10, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * true resumes the game loop, and false halts it by flushing speech, dropping the pending
     * target and setting paused.
     */
    private void setRunning(boolean running) {
        if (running) {
            paused = false;
            // A falling target's end listener resumes the loop itself once paused is false, so
            // checking here as well would schedule a second target.
            if (!animating) {
                checkWallHeight();
            }
        } else {
            silenceTts();
            handler.removeCallbacks(nextRunnable);
            paused = true;
        }
    }

    private void nextBackground() {
        backgroundIndex = backgroundIndex == 3 ? 0 : backgroundIndex + 1;
    }

    /**
     * Left-pads to three digits: 7 becomes 007, 45 becomes 045, and 120 or more is printed
     * unchanged.
     */
    private String formatScore(int score) {
        StringBuilder sb = new StringBuilder("");
        if (score < 100) {
            sb.append("0");
            if (score < 10) {
                sb.append("0");
            }
        }
        sb.append(score);
        return sb.toString();
    }

    private int getStepHeight() {
        int screenHeight = DimensionUtil.getScreenSize(this).getHeight();
        // Scales a 100 px step from a 1776 px reference height; multiplying first keeps integer
        // precision, e.g. a 2400 px screen gives 240000 / 1776 = 135.
        return 100 * screenHeight / 1776;
    }

    /**
     * The count of phrases from the start of the results that may be drawn: all for unlocked or
     * premium, 3000 for standard, 1000 for basic, 100 otherwise; never more than the stored phrases.
     */
    private int getPhraseLimit() {
        Logger.log("inapppGetLim", "prem:" + billing.isPurchased("vasya.quanodor.premium") + " ; bas:"
                + billing.isPurchased("vasya.quanodor.basic") + " ; stan:" + billing.isPurchased("vasya.quanodor.standard"));
        // The outer min caps every tier at the stored count, e.g. 500 phrases with the standard
        // purchase give 500; showNextTarget needs the result above zero, since Random.nextInt
        // rejects 0.
        return Math.min(phrases.size(), MaxLevelStore.getInstance().unlocked || billing.isPurchased("vasya.quanodor.premium")
                ? phrases.size()
                : (billing.isPurchased("vasya.quanodor.standard")
                        ? 3000
                        : (billing.isPurchased("vasya.quanodor.basic")
                                ? 1000
                                : 100)));
    }

    private String shortenPhrase(String originalPhrase) {
        String[] words = originalPhrase.split(" ");
        if (words.length < 7) {
            return originalPhrase;
        }

        // Phrases of seven or more words give three consecutive words; the start lies in 0 to
        // length - 3 so start + 2 stays in range, e.g. 8 words give nextInt(6), starts 0 to 5.
        int start = random.nextInt(words.length - 2);
        return new StringBuilder(words[start]).append(" ")
                .append(words[start + 1]).append(" ")
                .append(words[start + 2])
                .toString();
    }

    private void growWall() {
        // In zen mode the wall keeps its height; otherwise each step adds getStepHeight pixels.
        if (!wallFinished) {
            ViewGroup.LayoutParams params = rlWallItself.getLayoutParams();
            params.height = params.height + getStepHeight();
            rlWallItself.setLayoutParams(params);
        }
    }

    private void showSubscribe() {
        llWallSubscribe.setVisibility(View.VISIBLE);
    }

    /**
     * Two phrases are drawn, only spokenPhrase is said, and the button shows a snippet of either
     * one, so the player must judge whether the snippet matches what was heard.
     */
    private void showNextTarget() {
        btTarget.setBackgroundDrawable(DrawableUtils.getDrawable(VsApp.getAppContext(), backgroundIds.get(backgroundIndex)));
        btTarget.setTranslationY(0);
        // Each draw re-reads the limit and picks from the first getPhraseLimit results, so both
        // phrases may turn out the same.
        spokenPhrase = phrases.get(random.nextInt(getPhraseLimit())).getText();
        otherPhrase = phrases.get(random.nextInt(getPhraseLimit())).getText();
        // Even odds of showing the spoken phrase; a snippet of the other one still counts as a
        // match if its words also occur in the spoken phrase.
        btTarget.setText(shortenPhrase(random.nextInt(2) == 1 ? spokenPhrase : otherPhrase));
        nextBackground();
        // The fall ends on top of the wall: distance is screen height minus wall height.
        travelDistance = DimensionUtil.getScreenSize(this).getHeight() - rlWallItself.getLayoutParams().height;
        // Duration scales with the free fraction so speed stays near one screen height per 10 s: a
        // 2000 px screen with a 500 px wall gives 10000 × (1 − 0.25) = 7500 ms for 1500 px; a wall
        // taller than the screen gives a negative value, clamped to 0 below.
        fallDuration = (long) (10000f * (1.0f - (float) rlWallItself.getLayoutParams().height / DimensionUtil.getScreenSize(this).getHeight()));
        Logger.log("walllDurHeight", fallDuration + " ; " + travelDistance + " ; " + btTarget.getText().toString());
        btTarget.setVisibility(View.VISIBLE);
        btTarget.animate()
                .translationY(travelDistance)
                .setListener(animationListener)
                .setDuration(fallDuration < 0 ? 0 : fallDuration)
                .start();
        speak(spokenPhrase);
    }

    private void checkFragmentRemoved() {
        // Fires on every back-stack change; the loop resumes only once the subscription popup has
        // left subsContainer.
        if (getSupportFragmentManager().findFragmentById(R.id.subsContainer) == null) {
            Logger.log("walllfragmentt", "removed - " + animating);
            setRunning(true);
        }
    }

    private void saveScore(Realm realm) {
        // The profile's total grows by 15 per correct tap in every mode, while bestScore is
        // written only in normal play when this game beats the loaded best.
        profile.setScore(profile.getScore() + 15);
        if (!wallFinished && score > bestScore) {
            profile.setBestScore(score);
        }
        // Runs inside saveScoreInTransaction's executeTransaction, which Realm requires for writes
        // to a managed object.
        realm.insertOrUpdate(profile);
    }

    private void saveScoreInTransaction() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        realm.executeTransaction(this::saveScore);
    }

    private void checkWallHeight() {
        ViewGroup.LayoutParams params = rlWallItself.getLayoutParams();
        // The round ends once the free space above the wall is at most four steps, e.g. root 1776
        // px and step 100 px end it at a wall of 1376 px or more.
        if (root.getMeasuredHeight() - params.height <= getStepHeight() * 4) {
            btTarget.setVisibility(View.GONE);
            // 2 marks a new best, 1 a score over 30, 0 anything else: score 45 with best 60 gives
            // 1.
            int finishType = score > bestScore ? 2 : (score > 30 ? 1 : 0);
            newGameDialog = WallNewGameDialogFragment.newInstance(finishType, score);
            newGameDialog.show(getSupportFragmentManager(), "newgame-dialog");
            // paused keeps the animator listener and onResume from starting another target while
            // the dialog is open.
            paused = true;
        } else {
            handler.postDelayed(nextRunnable, 1000);
        }
    }

    public void setCallback(MessageListener callback) {
        this.callback = callback;
    }

    private void speak(String phrase) {
        // Both forms carry the same utterance id: the HashMap for the pre-Lollipop speak, the
        // Bundle for the newer one.
        final HashMap<String, String> legacyParams = new HashMap<>();
        Bundle params = new Bundle();
        legacyParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        textToSpeech.setPitch(highPitch ? 1.0f : 0.7f);
        highPitch = !highPitch;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(phrase, TextToSpeech.QUEUE_FLUSH, params, "stringId");
        } else {
            textToSpeech.speak(phrase, TextToSpeech.QUEUE_FLUSH, legacyParams);
        }
    }

    // zen
    @Override
    public void onZenAccepted() {
        // Zen mode: wallFinished freezes the wall height and best score, then the loop starts.
        wallFinished = true;
        paused = false;
        checkWallHeight();
    }

    // inapp
    @Override
    public void onPurchased(String productId) {
        billing.refreshPurchases();
        if (callback != null) {
            callback.onMessage(productId);
        }
        // The subscribe button stays only while neither the unlock flag nor premium is held.
        btWallSubscribe.setVisibility(!MaxLevelStore.getInstance().unlocked && !billing.isPurchased("vasya.quanodor.premium") ? View.VISIBLE : View.GONE);
        // The description sets the current phrase limit against the stored total, using the
        // premium plural once premium is bought.
        tvWallSubscribe.setText(getString(R.string.wall_subscribe_desc, (billing.isPurchased("vasya.quanodor.premium")
                ? getResources().getQuantityString(R.plurals.phrases_premium, getPhraseLimit(), getPhraseLimit())
                : getResources().getQuantityString(R.plurals.phrases, getPhraseLimit(), getPhraseLimit())), phrases.size()));
    }

    @Override
    public void onZenDismissed() {
        paused = false;
        // When onZenAccepted has run, wallFinished is true and the loop it started is left alone.
        if (!wallFinished) {
            Logger.log("walll", "dismissed");
            checkWallHeight();
        }
    }

    @Override
    public void onConnected() {
        billing.refreshPurchases();
        showSubscribe();
        if (!MaxLevelStore.getInstance().unlocked && !billing.isPurchased("vasya.quanodor.premium")) {
            btWallSubscribe.setVisibility(View.VISIBLE);
        }
        tvWallSubscribe.setText(getString(R.string.wall_subscribe_desc, !MaxLevelStore.getInstance().unlocked && !billing.isPurchased("vasya.quanodor.premium")
                ? getResources().getQuantityString(R.plurals.phrases, getPhraseLimit(), getPhraseLimit())
                : getResources().getQuantityString(R.plurals.phrases_premium, getPhraseLimit(), getPhraseLimit()), phrases.size()));
    }

    @Override
    public void onPauseDismissed() {
        setRunning(true);
    }

    @Override
    public void onBackPressed() {
        // Detaching the listener first keeps the running fall's end or cancel callback from
        // running game logic while the screen closes.
        btTarget.animate().setListener(null).start();
        super.onBackPressed();
        overridePendingTransition(R.anim.empty, R.anim.down_out);
    }

    @Override
    public void onClick(View view) {
        // rlWallItself is registered too but matches no case, so taps on the wall do nothing.
        switch (view.getId()) {
            case R.id.btWallSubscribe:
                setRunning(false);
                FragmentNavigator.addFragment(R.id.subsContainer, SubscriptionFragment.newPopupInstance(true), getSupportFragmentManager(), true);
                handler.removeCallbacks(nextRunnable);
                btTarget.animate().cancel();
                btTarget.setVisibility(View.GONE);
                break;
            case R.id.ivPause:
                setRunning(false);
                pauseDialog.show(getSupportFragmentManager(), "pause-dialog");
                break;
            case R.id.ivClose:
                onBackPressed();
                break;
            case R.id.btTarget:
                handler.removeCallbacks(nextRunnable);
                // Cancelling before judging sets animationCanceled, so the end callback skips this
                // target and it is scored only once.
                btTarget.animate().cancel();
                btTarget.setVisibility(View.GONE);
                silenceTts();
                // A tap is right when the shown snippet occurs in the spoken phrase: 15 points,
                // saved at once; a wrong tap raises the wall instead.
                if (spokenPhrase.contains(btTarget.getText())) {
                    score += 15;
                    tvScores.setText(formatScore(score));
                    saveScoreInTransaction();
                } else {
                    growWall();
                }
                checkWallHeight();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once instead of restoring its game.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_wall);
        ButterKnife.bind(this);
        textToSpeech = new TextToSpeech(this, this);
        realm = Realm.getDefaultInstance();
        phrases = realm.where(Phrase.class).findAll();
        billing = BillingManager.companion.getInstance();
        billing.addListener(this);
        billing.notifyConnected();
        Logger.log("inappp", "init requested");

        getSupportFragmentManager().addOnBackStackChangedListener(this::checkFragmentRemoved);
        zenDialog = new WallZenDialogFragment();
        pauseDialog = new WallPauseDialogFragment();
        // A stored UserProfile must exist, since its best score is read right away.
        profile = realm.where(UserProfile.class).findFirst();
        bestScore = profile.getBestScore();

        btWallSubscribe.setBackground(DrawableUtils.getDrawable(VsApp.getAppContext(), R.drawable.button_wall_subscribe));
        ivClose.setImageDrawable(DrawableUtils.getDrawable(VsApp.getAppContext(), R.drawable.wall_close));
        ivPause.setImageDrawable(DrawableUtils.getDrawable(VsApp.getAppContext(), R.drawable.wall_pause));

        ivClose.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        btTarget.setOnClickListener(this);
        rlWallItself.setOnClickListener(this);
        btWallSubscribe.setOnClickListener(this);
        backgroundIds = ItemLoader.getBackgroundIds();

        // The game starts only after the zen dialog answers, through onZenAccepted or onZenDismissed.
        zenDialog.show(getSupportFragmentManager(), "zen-dialog");
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextRunnable);
        // The null checks cover an instance that onCreate finished early, before these were
        // created.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (realm != null) {
            realm.close();
        }
        if (billing != null) {
            billing.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Tries US, then generic English, then UK English, reporting each unavailable locale to
        // analytics; if none is available the engine's language is left unchanged.
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.isLanguageAvailable(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), "US", false);
                result = textToSpeech.isLanguageAvailable(Locale.ENGLISH);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), "ENGLISH", false);
                    result = textToSpeech.isLanguageAvailable(Locale.UK);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), "UK", false);
                    } else {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                } else {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            } else {
                textToSpeech.setLanguage(Locale.US);
            }
        } else {
            Logger.log("TTS", "Initilization Failed!");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after onStop; the loop restarts only if the game was running, not if a dialog or
        // pause held it.
        if (stoppedInBackground) {
            stoppedInBackground = false;
            if (!paused) {
                setRunning(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stoppedInBackground = true;
        silenceTts();
        handler.removeCallbacks(nextRunnable);
        // Cancelling fires onAnimationCancel, so the withdrawn target is not judged; paused is
        // kept as it was so onResume knows whether to restart.
        btTarget.animate().cancel();
        btTarget.setVisibility(View.GONE);
    }

    // newgame
    @Override
    public void onNewGameDismissed() {
        Logger.log("newgamee", "no");
        paused = false;
        // Closes the screen unless onNewGameAccepted ran for this dialog.
        if (!newGameConfirmed) {
            onBackPressed();
        }
    }

    @Override
    public void onNewGameAccepted() {
        Logger.log("newgamee", "yup");
        paused = false;
        newGameConfirmed = true;
        // The finished game's score becomes the in-memory best before the reset, except in zen
        // mode.
        if (!wallFinished && score > bestScore) {
            bestScore = score;
        }
        score = 0;
        tvScores.setText(formatScore(score));
        ViewGroup.LayoutParams params = rlWallItself.getLayoutParams();
        // An empty wall makes the next fall take the full 10 s.
        params.height = 0;
        rlWallItself.setLayoutParams(params);
        handler.postDelayed(nextRunnable, 1000);
    }
}

/*
 * Runs the exercise screen of a lesson. It loads the lesson's exercises from Realm, builds each
 * one as a card inside cardFront according to its type (four answer buttons, word chips to
 * assemble, audio playback or speech input), grades the answer and flips the card to show the
 * result. It then slides the card out and back in with the next exercise. The "vsIsSecond"
 * argument picks one of two variants: without it, right answers raise the lesson score and the
 * final card appears once the required points are reached; with it, a mode selector reloads the
 * exercises and the progress bar is hidden. Every answer goes through showResult, which grades by
 * trimmed case-insensitive comparison and updates ExerciseProgress in a Realm transaction.
 * onCreateView must run first, because it binds the card views and opens the Realm that all later
 * card methods use.
 */
package com.quanodor.vasya.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.activity.WallActivity;
import com.quanodor.vasya.view.SixPackView;
import com.quanodor.vasya.view.VsPercentAnimView;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vanniktech.emoji.EmojiButton;
import com.wefika.flowlayout.FlowLayout;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import unnamed.AnalyticsEvents;
import unnamed.AnimatorEndListener;
import unnamed.AnimationEndListener;
import unnamed.AppSettings;
import unnamed.AutoAdvanceListener;
import unnamed.AutoSpeakListener;
import unnamed.DimensionUtil;
import unnamed.DrawableUtils;
import unnamed.Exercise;
import unnamed.ExerciseProgress;
import unnamed.FlipAnimation;
import unnamed.FragmentNavigator;
import unnamed.GoogleVoiceMissingException;
import unnamed.Lesson;
import unnamed.LessonAudioManager;
import unnamed.Logger;
import unnamed.MicPermissionMissingException;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.PermissionResult;
import unnamed.SpeechAnimationListener;
import unnamed.SpeechCallback;
import unnamed.SpeechCancelledException;
import unnamed.SpeechProgressListener;
import unnamed.SpeechRateListener;
import unnamed.SpeechRecognizerManager;
import unnamed.TtsErrorMapper;
import unnamed.ToastHelper;
import unnamed.UserProfile;
import unnamed.VoiceEnabledListener;

/**
 * Implements the host's setting listeners so that changes made in VsMainActivity reach the fields
 * read when speaking, advancing and setting the speech rate, and implements the speech engine's
 * init callback to choose a language.
 */
public class VsExerciseFragment extends BaseVsFragment
        implements TextToSpeech.OnInitListener, PlaybackModeDialogFragment.ModeListener, AutoSpeakListener,
                   VoiceEnabledListener, AutoAdvanceListener, SpeechRateListener {

    @BindView(R.id.pavProgress)
    VsPercentAnimView pavProgress;

    @BindView(R.id.tvProgressTitle)
    TextView tvProgressTitle;

    @BindView(R.id.tvDisable)
    TextView tvDisable;

    @BindView(R.id.slidingRoot)
    SlidingUpPanelLayout slidingRoot;

    @BindView(R.id.tvReturnToChat)
    TextView tvReturnToChat;

    @BindView(R.id.tvShowQuestion)
    TextView tvShowQuestion;

    @BindView(R.id.tvQuestionItself)
    TextView tvQuestionItself;

    @BindView(R.id.tvCardReaction)
    TextView tvCardReaction;

    @BindView(R.id.ivCardReaction)
    ImageView ivCardReaction;

    /**
     * Acts only in the second variant. It stores that the first message is disabled and slides the
     * overlay down by one screen height. Unlike dismissFirstMessage, it neither sets the overlay
     * to GONE nor speaks the first exercise.
     */
    @OnClick(R.id.tvDisable)
    void clickDisable() {
        if (getArguments().getBoolean("vsIsSecond")) {
            AppSettings.disableFirstMessage();
            cardFirstMessage.animate()
                            .translationY(DimensionUtil.getScreenSize(getHostActivity()).getHeight())
                            .setDuration(300)
                            .start();
        }
    }

    @OnClick(R.id.btOk)
    void clickOk() {
        dismissFirstMessage();
    }

    @BindView(R.id.btCardNext)
    Button btCardNext;

    @BindView(R.id.tvCardRightAnswer)
    TextView tvCardRightAnswer;

    @BindView(R.id.tvCardYourAnswer)
    TextView tvCardYourAnswer;

    @BindView(R.id.btOk)
    EmojiButton btOk;

    @BindView(R.id.tvExerciseMode)
    TextView tvExerciseMode;

    @BindView(R.id.tvFirstCardDesc)
    TextView tvFirstCardDesc;

    @BindView(R.id.card_first_message)
    View cardFirstMessage;

    @BindView(R.id.main_activity_card_face)
    ViewGroup cardFront;

    @BindView(R.id.main_activity_card_back)
    CardView cardBack;

    @BindView(R.id.main_activity_root)
    View cardRoot;

    /**
     * The empty handler makes the overlay clickable, so taps on it are consumed and never reach
     * the card underneath.
     */
    @OnClick(R.id.card_first_message)
    void interceptFakeClick() {
    }

    AppCompatImageView toWallImage;

    AppCompatImageView skipImage;

    /**
     * Created once in onCreateView and shut down in onDestroy. Its language is chosen in onInit,
     * which runs asynchronously after construction.
     */
    TextToSpeech tts;

    Snackbar snackbar;

    Realm realm;

    CoordinatorLayout coordinatorRoot;


    /**
     * Points the lesson requires. It comes from the Lesson record, or from saved state with a
     * default of 20, and together with lessonScore it decides when the final card replaces
     * exercises.
     */
    int lessonPoints;
    /**
     * The user's lesson score as last read from UserProfile; showResult refreshes it after each
     * right answer.
     */
    int lessonScore;

    PermissionRequester micPermissions;

    PlaybackModeDialogFragment modeDialog;

    TextView lessonLabel;
    TextView scoresLabel;

    @BindView(R.id.dragView)
    View dragView;

    View voiceLayout;

    TextView question1View;
    TextView question2View;
    TextView question3View;

    TextView cardAnswer1;
    TextView cardAnswer2;
    TextView cardAnswer3;
    TextView cardAnswer4;

    AppCompatImageView voiceImage;
    AppCompatImageView outerAudioImage;
    AppCompatImageView innerAudioImage;
    AppCompatImageView playImage;

    RelativeLayout.LayoutParams playLayoutParams;

    TextView voiceReportText;

    View pressToListenView;

    FlowLayout sixPackFlow;
    FlowLayout sixPackAnswerFlow;

    /**
     * Exercises of the current lesson and mode, with exerciseIndex pointing at the card on screen.
     * Callers pre-increment the index before showing the next card, so restartExercisesIfEnded
     * resets it to -1 to make the next increment land on 0.
     */
    ArrayList<Exercise> exercises;
    int exerciseIndex = 0;
    int lessonNumber;
    /**
     * Indexes both R.array.modes for the caption and the mode argument of Exercise.load; it starts
     * at 0.
     */
    int modeIndex = 0;

    /**
     * Maps an option's position, which is also the chip's tag, to its chip so that a removed
     * answer word can reactivate the right chip. Each six-pack card overwrites the keys starting
     * from 0.
     */
    SparseArray<SixPackView> optionViews = new SparseArray<>();

    private AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    /**
     * Both start from AppSettings and are later changed only by the host through setAutoSpeak and
     * setAutoAdvance.
     */
    private boolean autoSpeak = AppSettings.isAutoSpeakEnabled();
    private boolean autoAdvance = AppSettings.isAutoAdvanceEnabled();

    ////////////
    // public //
    ////////////

    @Keep
    public static VsExerciseFragment newInstance(int lessonNumber, boolean isSecond) {
        // The two arguments are read again throughout the fragment; "vsLN" falls back to 1 where
        // it is read with a default.
        VsExerciseFragment fragment = new VsExerciseFragment();
        Bundle args = new Bundle();
        args.putBoolean("vsIsSecond", isSecond);
        args.putInt("vsLN", lessonNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public VsExerciseFragment() {
        // fragmentTag is the tag field kept by the base fragment for this screen.
        fragmentTag = "VsExercise";
    }

    //////////////
    // override //
    //////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listeners are registered only when the host is VsMainActivity; onDetach removes the same
        // four under the same check, so the host never keeps a detached fragment.
        if (getHost() != null && getHost() instanceof VsMainActivity) {
            ((VsMainActivity) getHost()).addAutoSpeakListener(this);
            ((VsMainActivity) getHost()).addVoiceEnabledListener(this);
            ((VsMainActivity) getHost()).addAutoAdvanceListener(this);
            ((VsMainActivity) getHost()).addSpeechRateListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exercises, container, false);
        unbinder = ButterKnife.bind(this, v);

        // isSecond chooses between the scoring variant (false) and the mode-selection variant
        // (true) for the whole view.
        boolean isSecond = getArguments().getBoolean("vsIsSecond");
        // The Realm and the speech engine are released in onDestroy, so a new view keeps them.
        if (realm == null) realm = Realm.getDefaultInstance();

        micPermissions = new PermissionRequester(getHostActivity());

        // A recreated view reuses the engine made for the previous view, so onInit is not
        // triggered a second time.
        if (tts == null) tts = new TextToSpeech(getHostActivity(), this);

        btOk.setText("\uD83D\uDC4C");
        btOk.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        // After recreation the saved lesson number wins over the argument, and lessonPoints keeps
        // its saved value until the Lesson record overwrites it below.
        if (savedInstanceState != null) {
            lessonNumber = savedInstanceState.getInt("lessonNumber", 1);
            lessonPoints = savedInstanceState.getInt("lessonPoints", 20);
        } else {
            lessonNumber = getArguments().getInt("vsLN", 1);
        }

        setupFirstCard(isSecond);

        // The first load always uses mode 0. Later loads use modeIndex or the mode just chosen.
        exercises = Exercise.load(realm, lessonNumber, 0);

        if (!isSecond) {
            tvExerciseMode.setVisibility(View.GONE);
            UserProfile userProfile = realm.where(UserProfile.class).findFirst();
            Lesson lesson = realm.where(Lesson.class).equalTo("lessonNumber", lessonNumber).findFirst();

            if (userProfile != null && lesson != null) {
                // The float cast makes the division exact; for example a score of 12 with 40
                // required points gives 12 / 40 * 100 = 30 percent.
                float percent = (float) userProfile.getLessonScore() / lesson.getRequiredPoints() * 100;
                pavProgress.setPercent(percent);
                tvProgressTitle.setText(getString(R.string.caption_scores,
                                                  Integer.valueOf(userProfile.getLessonScore()),
                                                  Integer.valueOf(lesson.getRequiredPoints())
                ));
                lessonPoints = lesson.getRequiredPoints();
                lessonScore = userProfile.getLessonScore();
                // A lesson that is already complete leaves the screen right away. Posting goBack
                // to a Handler runs the back press after onCreateView has returned instead of
                // during view creation.
                if (lessonScore >= lessonPoints) {
                    new Handler().post(this::goBack);
                }
            }

            tvReturnToChat.setOnClickListener(this::onReturnToChatClicked);
        } else {
            tvReturnToChat.setVisibility(View.GONE);

            // The caption shows the name of the current mode taken from R.array.modes at
            // modeIndex.
            tvExerciseMode.setText(getString(R.string.caption_mode,
                                             getResources().getStringArray(R.array.modes)[modeIndex]));
            tvExerciseMode.setOnClickListener(modeClickListener);
            // The dialog reports the chosen mode back through onModeSelected on this fragment.
            modeDialog = new PlaybackModeDialogFragment();
            modeDialog.setModeListener(this);

            tvProgressTitle.setVisibility(View.GONE);
            pavProgress.setVisibility(View.GONE);
        }

        btCardNext.setBackground(DrawableUtils.getVectorDrawable(getContext(), R.drawable.vd_button_rect_next));
        tvShowQuestion.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                                                       null,
                                                                       DrawableUtils.getDrawable(getContext(),
                                                                                                 R.drawable.icon_show_question
                                                                       ),
                                                                       null
        );

        // The lambda captures the inflated root v, and that root becomes the coordinatorRoot
        // passed into every card method.
        btCardNext.setOnClickListener((view) -> onNextClicked(v, view));
        // The first card is drawn at once, with no slide or flip.
        showExerciseCard(exercises.get(exerciseIndex), v);

        // Cast on the assumption that the layout's root is a CoordinatorLayout. The field is used
        // by the skip hint snackbar and when exercises are reloaded from setUserVisibleHint or
        // onModeSelected.
        coordinatorRoot = (CoordinatorLayout) v;

        return v;
    }

    @Override
    public void onDestroy() {
        // The speech engine and Realm outlive view recreation, so they are released here rather
        // than when the view is destroyed. The recognizer and audio manager are shared singletons,
        // so their release and listener clearing stop callbacks into this fragment.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (realm != null) realm.close();
        SpeechRecognizerManager.getInstance().release();
        LessonAudioManager.getInstance().clearPlayerListener();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (getHost() != null && getHost() instanceof VsMainActivity) {
            ((VsMainActivity) getHost()).removeAutoSpeakListener(this);
            ((VsMainActivity) getHost()).removeVoiceEnabledListener(this);
            ((VsMainActivity) getHost()).removeAutoAdvanceListener(this);
            ((VsMainActivity) getHost()).removeSpeechRateListener(this);
        }
        super.onDetach();
    }

    @Override
    public void onInit(int status) {
        // Tries US English, then generic English, then UK English, and keeps the first one whose
        // availability code is neither LANG_NOT_SUPPORTED nor LANG_MISSING_DATA. Each rejected
        // locale is reported to analytics with its name. If none fits, the final report carries
        // the UK code with locale "UK"; if initialization itself failed, it carries the status
        // with the initialization flag set and locale "US".
        int errorCode;
        boolean isInitializationError = false;
        String locale = "US";
        if (status == TextToSpeech.SUCCESS) {
            // Any other code, such as country or variant availability, counts as usable, and the
            // speech rate is then taken from AppSettings.
            errorCode = tts.isLanguageAvailable(Locale.US);
            if (errorCode != TextToSpeech.LANG_NOT_SUPPORTED && errorCode != TextToSpeech.LANG_MISSING_DATA) {
                tts.setLanguage(Locale.US);
                tts.setSpeechRate(AppSettings.getSpeechRate());
                return;
            }
            AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(errorCode, false), "US", false);

            errorCode = tts.isLanguageAvailable(Locale.ENGLISH);
            if (errorCode != TextToSpeech.LANG_NOT_SUPPORTED && errorCode != TextToSpeech.LANG_MISSING_DATA) {
                tts.setLanguage(Locale.ENGLISH);
                tts.setSpeechRate(AppSettings.getSpeechRate());
                return;
            }
            AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(errorCode, false), "ENGLISH", false);

            errorCode = tts.isLanguageAvailable(Locale.UK);
            if (errorCode != TextToSpeech.LANG_NOT_SUPPORTED && errorCode != TextToSpeech.LANG_MISSING_DATA) {
                tts.setLanguage(Locale.UK);
                tts.setSpeechRate(AppSettings.getSpeechRate());
                return;
            }

            // Reaching this point means the UK locale was rejected too; the report after the
            // branch covers that last failure.
            isInitializationError = false;
            locale = "UK";
        }
        else {
            Logger.log("TTS", "Initilization Failed!");
            isInitializationError = true;
            errorCode = status;
        }

        AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(errorCode, isInitializationError), locale, isInitializationError);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only these two values, and onCreateView restores them with defaults 1 and 20.
        outState.putInt("lessonNumber", lessonNumber);
        outState.putInt("lessonPoints", lessonPoints);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On Lollipop and later, when this page becomes visible while resumed, the status bar is
        // painted black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isResumed() && isVisibleToUser) {
            Window window = getHostActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        if (isVisibleToUser) {
            if (isResumed()) {
                // In the second variant, becoming visible checks whether the user's current
                // lesson, read through the host's Realm, has moved past the lesson in the
                // arguments. If it has, the argument is updated so setupHeader shows the new
                // number, the exercises are reloaded for the current mode and the first card is
                // drawn directly. A short toast is shown in either branch.
                if (getArguments().getBoolean("vsIsSecond")) {
                    int userProfileCurrentLesson = ((VsMainActivity) getHostActivity()).realm.where(UserProfile.class)
                                                                                         .findFirst()
                                                                                         .getCurrentLesson();
                    if (userProfileCurrentLesson > getArguments().getInt("vsLN", 1)) {
                        getArguments().putInt("vsLN", userProfileCurrentLesson);
                        lessonNumber = userProfileCurrentLesson;
                        ToastHelper.show(getHostActivity(), "Увеличилось");
                        exercises = Exercise.load(realm, userProfileCurrentLesson, modeIndex);
                        exerciseIndex = 0;
                        showExerciseCard(exercises.get(0), coordinatorRoot);
                    } else {
                        ToastHelper.show(getHostActivity(), "Не увеличилось");
                    }
                }
            }
        }
    }

    @Override
    public void onModeSelected(int mode, String text) {
        // Choosing the mode already in use does nothing.
        if (mode != modeIndex) {
            modeIndex = mode;
            if (tvExerciseMode != null) {
                tvExerciseMode.setText(getString(R.string.caption_mode, getResources().getStringArray(R.array.modes)[modeIndex]));
            }
            // After the decrement and the pre-increment the index ends at 0, so the first exercise
            // of the new list is shown. The last argument is true when the front is hidden, which
            // means the result side is up, so the switch listener turns the front back.
            exercises = Exercise.load(realm, lessonNumber, mode);
            exerciseIndex = 0;
            exerciseIndex--;
            showCard(coordinatorRoot, exercises.get(++exerciseIndex), (cardFront.getVisibility() == View.GONE));
            // A visible first-message overlay is dismissed so that it does not cover the newly
            // loaded card.
            if (cardFirstMessage.getVisibility() == View.VISIBLE) {
                dismissFirstMessage();
            }
            for (Exercise e : exercises) {
                Logger.log("solvedvv", String.valueOf(e.solvedRatio) + " ; " + String.valueOf(mode));
            }
        }
    }

    @Override
    public void setAutoSpeak(boolean autoSpeak) {
        this.autoSpeak = autoSpeak;
    }

    @Override
    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    @Override
    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    @Override
    public void setSpeechRate(float speechRate) {
        // The new rate applies at once to the live engine; onInit reads it again from AppSettings
        // at startup.
        if (tts != null) {
            tts.setSpeechRate(speechRate);
        }
    }

    ///////////////////////
    // OnClick Listeners //
    ///////////////////////

    View.OnClickListener wallClickListener = this::openWall;

    /**
     * Method references keep the click handlers in one place, and the mode handler is attached
     * only in the second variant.
     */
    View.OnClickListener modeClickListener = this::showModeDialog;

    /**
     * Example with five exercises and index 4: the restart reloads the list and sets the index to
     * -1, so the increment shows exercise 0. Passing true makes cardSwitchListener flip the result
     * side back to the front.
     */
    private void onNextClicked(View coordinatorRoot, View view) {
        restartExercisesIfEnded();
        showCard(coordinatorRoot, exercises.get(++exerciseIndex), true);
    }

    /**
     * Leaving the screen is done through the host's back press. The null check covers a click that
     * arrives after the fragment has detached.
     */
    private void onReturnToChatClicked(View view) {
        if (getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    private void onFinishClicked(View view) {
        if (getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    /**
     * An option is right when its trimmed text equals the trimmed expected answer, ignoring case.
     * showResult records the attempt and colors the back side, and showCardResult flips the card
     * to it.
     */
    private void onAnswer1Clicked(Exercise exercise, View coordinatorRoot, View view) {
        showResult(exercise, ((TextView) view).getText().toString());
        showCardResult(coordinatorRoot, exercise.answer.trim().equalsIgnoreCase(((TextView) view).getText().toString().trim()));
        // Only the tapped button loses its listener; the other three stay clickable.
        view.setOnClickListener(null);
    }

    private void onAnswer2Clicked(Exercise exercise, View coordinatorRoot, View view) {
        showResult(exercise, ((TextView) view).getText().toString());
        showCardResult(coordinatorRoot, exercise.answer.trim().equalsIgnoreCase(((TextView) view).getText().toString().trim()));
        view.setOnClickListener(null);
    }

    private void onAnswer3Clicked(Exercise exercise, View coordinatorRoot, View view) {
        showResult(exercise, ((TextView) view).getText().toString());
        showCardResult(coordinatorRoot, exercise.answer.trim().equalsIgnoreCase(((TextView) view).getText().toString().trim()));
        view.setOnClickListener(null);
    }

    private void onAnswer4Clicked(Exercise exercise, View coordinatorRoot, View view) {
        showResult(exercise, ((TextView) view).getText().toString());
        showCardResult(coordinatorRoot, exercise.answer.trim().equalsIgnoreCase(((TextView) view).getText().toString().trim()));
        view.setOnClickListener(null);
    }

    /**
     * countAnswerWords is a one-element array shared by every chip and answer-word lambda of one
     * card, so it works as a mutable counter of placed words. Only a chip reporting itself
     * selected is handled: it is counted, deactivated, and copied as a TextView that carries the
     * chip's index tag so it can be undone later.
     */
    private void onSixPackWordClicked(int[] countAnswerWords, Exercise exercise, View coordinatorRoot, Random rand, View view) {
        SixPackView v  = (SixPackView) view;
        if (v.isSelected()) {
            countAnswerWords[0]++;
            v.deactivate();

            // Placing the first word replaces the first question view with the second one and
            // hides the feedback line.
            if (sixPackAnswerFlow.getChildCount() < 1) {
                question1View.setVisibility(View.GONE);
                question2View.setVisibility(View.VISIBLE);
                question3View.setVisibility(View.GONE);
            }
            TextView textView = new TextView(getHostActivity());

            textView.setTag(v.getTag());
            textView.setText(new StringBuilder(v.getText()).append(" "));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_question_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setOnClickListener(
                v1 -> onSixPackWordRemoved(countAnswerWords, exercise, coordinatorRoot, v1)
            );

            sixPackAnswerFlow.addView(textView, new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            String currentAnswer = joinAnswerText(sixPackAnswerFlow);
            // The sentence is checked after every placed word, so a correct one is accepted as
            // soon as it is complete.
            if (currentAnswer.trim().equalsIgnoreCase(exercise.answer.trim())) {
                showResult(exercise, currentAnswer);
                showCardResult(coordinatorRoot, true);
            } else {
                // every word was used but the sentence is wrong: reset the board
                if (countAnswerWords[0] == exercise.options.size()) {
                    countAnswerWords[0] = 0;
                    sixPackAnswerFlow.removeAllViews();

                    question3View.setVisibility(View.VISIBLE);
                    // Picks one of the four string resources lego_false_ans_0 to lego_false_ans_3
                    // by name; nextInt(4) yields 0 to 3.
                    question3View.setText(getResources()
                                                  .getIdentifier("lego_false_ans_" +
                                                                         String.valueOf(rand.nextInt(4)),
                                                                 "string",
                                                                 getHostActivity().getPackageName()
                                                  ));

                    // Reactivates every chip by key 0 up to the option count, matching the keys
                    // set in setupSixPack.
                    for (int i = 0; i < optionViews.size(); i++) {
                        optionViews.get(i).activate();
                    }
                    // Counts a failed attempt without touching the correct count. For example, 1
                    // correct out of 3 attempts gives a ratio of about 0.333.
                    realm.executeTransaction(r -> {
                        ExerciseProgress exerciseProgress = r.where(ExerciseProgress.class)
                                                             .equalTo("exerciseId", exercise.id)
                                                             .findFirst();
                        exerciseProgress.setAttemptCount(exerciseProgress.getAttemptCount() + 1);
                        exerciseProgress.setSolvedRatio(((float) (exerciseProgress.getCorrectCount())) /
                                                    ((float) (exerciseProgress.getAttemptCount())));
                        Logger.log("solvedvv", String.valueOf(exerciseProgress.getSolvedRatio()));
                        r.insertOrUpdate(exerciseProgress);
                    });
                }
            }
        }
    }

    /**
     * Undoes one placed word: it lowers the counter, reactivates the chip found through the tag,
     * removes the word and checks the remaining sentence again, since a removal can leave exactly
     * the expected answer.
     */
    private void onSixPackWordRemoved(int[] countAnswerWords, Exercise exercise, View coordinatorRoot, View view) {
        countAnswerWords[0]--;
        TextView tv = (TextView) view;
        optionViews.get((Integer) tv.getTag()).activate();
        sixPackAnswerFlow.removeView(view);
        String currentAnswer = joinAnswerText(sixPackAnswerFlow);
        if (joinAnswerText(sixPackAnswerFlow).trim().equalsIgnoreCase(exercise.answer.trim())) {
            showResult(exercise, currentAnswer);
            showCardResult(coordinatorRoot, true);
        }
        // With no words left, the original question view returns.
        if (sixPackAnswerFlow.getChildCount() < 1) {
            question1View.setVisibility(View.VISIBLE);
            question2View.setVisibility(View.GONE);
        }
    }

    /**
     * The three speak handlers behave the same and play the exercise's audioText with its audioId
     * through speakText.
     */
    private void speakQuestionClicked(Exercise exercise, View view) {
        speakText(exercise.audioText, exercise.audioId);
    }

    private void speakTranslationClicked(Exercise exercise, View view) {
        speakText(exercise.audioText, exercise.audioId);
    }

    private void speakPromptClicked(Exercise exercise, View view) {
        speakText(exercise.audioText, exercise.audioId);
    }

    private void requestRecordAudioPermission(SpeechCallback speechCallback, View view) {
        // The mic permission is requested on each tap, and the result arrives asynchronously in
        // onPermissionResult.
        micPermissions.request(Manifest.permission.RECORD_AUDIO)
                      .subscribe(pr -> onPermissionResult(speechCallback, pr));
    }

    /**
     * With the permission granted and a connection, listening starts and speechCallback receives
     * the results. A missing voice service and a missing mic permission each open a
     * PermissionDialog under the tag "SRDT", differing in the first flag and the texts; a
     * cancelled session is ignored. Without a connection, a toast is shown instead.
     */
    private void onPermissionResult(SpeechCallback speechCallback, PermissionResult result) {
        if (result.granted) {
            if (NetworkUtils.isOnline(VsApp.getAppContext())) {
                try {
                    SpeechRecognizerManager.getInstance().startListening(speechCallback);
                } catch (GoogleVoiceMissingException e) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    PermissionDialog permissionDialog = PermissionDialog.newInstance(
                            false,
                            "Распознавание речи нужно включить в приложении Google. Если у вас его нет, пожалуйста, установите его и включите доступ к микрофону.\n" +
                                    "\n" +
                                    "Если сразу не заработает, попробуйте, пожалуйста, выбить Васю из списка приложений и перезайти",
                            "Сейчас!"
                    );
                    transaction.add(permissionDialog, "SRDT");
                    transaction.commit();
                } catch (MicPermissionMissingException e) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    PermissionDialog permissionDialog = PermissionDialog.newInstance(true,
                                                                                     "Пожалуйста, включите доступ к микрофону в приложении Google",
                                                                                     "Включить"
                    );
                    transaction.add(permissionDialog, "SRDT");
                    transaction.commit();
                } catch (SpeechCancelledException e) {
                }
            } else {
                Toast.makeText(getHostActivity(), "Требуется подключение к Интернету", Toast.LENGTH_SHORT).show();
            }
        } else {
            // On denial, the system settings screen for the app opens only when no rationale
            // should be shown, which after a denial means the app may no longer prompt for the
            // permission.
            if (!result.shouldShowRationale) {
                FragmentNavigator.openAppSettings(pressToListenView.getContext());
            }
        }
    }

    private void onPressToListenClicked(Exercise exercise, View view) {
        // Works as a toggle. While the speech engine talks or the audio manager plays, a tap
        // restores the idle icons and the 5 dp play icon margin, flushes speech with silence and
        // stops playback.
        if (tts.isSpeaking() || LessonAudioManager.getInstance().playing) {
            innerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_inner_oval));
            playImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_play));

            playLayoutParams.setMarginStart(DimensionUtil.dpToPx(5f, getHostActivity()));
            playImage.setLayoutParams(playLayoutParams);

            playSilence();
            LessonAudioManager.getInstance().stopPlayback();
        } else {
            // playing is set before speaking so that a quick second tap takes the stop branch.
            LessonAudioManager.getInstance().playing = true;
            speakText(exercise.audioText, exercise.audioId);
        }
    }

    private void onSkipClicked(View coordinatorRoot, View view) {
        // The index is captured before it moves, so the skip is counted on the exercise that was
        // actually shown. The lambda also needs an effectively final value.
        final int prevIndex = exerciseIndex;
        realm.executeTransaction((r) -> incrementExerciseCount(prevIndex, r));

        String prompt = exercises.get(exerciseIndex).audioText;

        // Any pending prompt is cut off with a silent flush before the next card appears.
        if (!TextUtils.isEmpty(prompt)) {
            playSilence();
        }
        restartExercisesIfEnded();
        // Passing false leaves the card face as it is, because a skip happens from the front side.
        showCard(coordinatorRoot, exercises.get(++exerciseIndex), false);

        boolean isSecond = getArguments().getBoolean("vsIsSecond");
        if (isSecond) {
            AnalyticsEvents.trackExerciseSkipFs(exercises.get(prevIndex).id,
                                                exercises.get(prevIndex).audioId,
                                                exercises.get(prevIndex).question
            );
        } else {
            AnalyticsEvents.trackExerciseSkipAl(exercises.get(prevIndex).id,
                                                exercises.get(prevIndex).audioId,
                                                exercises.get(prevIndex).question
            );
        }
    }

    /**
     * Runs inside the transaction opened by onSkipClicked and raises the skip count of the shown
     * exercise's progress record.
     */
    private void incrementExerciseCount(int exercisePrevIndex, Realm r) {
        ExerciseProgress exerciseProgress = r.where(ExerciseProgress.class)
                                             .equalTo("exerciseId", exercises.get(exercisePrevIndex).id)
                                             .findFirst();
        exerciseProgress.setSkipCount(exerciseProgress.getSkipCount() + 1);
        r.insertOrUpdate(exerciseProgress);
    }

    private void openWall(View view) {
        // Starts the wall screen with the down_in transition and reports the play to analytics.
        getHostActivity().startActivity(WallActivity.newIntent(getHostActivity()));
        getHostActivity().overridePendingTransition(R.anim.down_in, R.anim.empty);
        AnalyticsEvents.trackStenkaPlay();
    }

    /**
     * Called later through a Handler post, so the fragment may be detached by then, which the null
     * check covers.
     */
    private void goBack() {
        if (getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    private void setupFirstCard(boolean isSecond) {
        // The second variant shows the overlay unless it was disabled before, and moves its text
        // from the center to the top center. The first variant keeps the disable link's space but
        // hides it and uses 1.15 line spacing.
        if (isSecond) {
            cardFirstMessage.setVisibility(AppSettings.isFirstMessageDisabled() ? View.GONE : View.VISIBLE);
            tvFirstCardDesc.setText(R.string.caption_exercise_first_card2);
            tvFirstCardDesc.setLineSpacing(0, 1);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvFirstCardDesc.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvFirstCardDesc.setLayoutParams(layoutParams);
        } else {
            tvDisable.setVisibility(View.INVISIBLE);
            tvFirstCardDesc.setLineSpacing(0, 1.15f);
        }
    }

    /**
     * Flips to the result side without an exercise bound; the button path only adds auto-advance
     * for right answers.
     */
    private void showCardResult(View coordinatorRoot, boolean isRightAnswer) {
        animateCardFlip(coordinatorRoot, isRightAnswer, null, true);
    }

    /**
     * Runs when showCard's slide-out ends. It turns the front back when asked, parks the card one
     * screen height above, fills the front with the final card or the bound exercise, and slides
     * the card down to rest in 300 ms.
     */
    private AnimatorEndListener cardSwitchListener = new AnimatorEndListener() {

        @Override
        public void onAnimationEnd(Animator animation) {

            // Stops when the root or exercise bound by showCard is no longer available.
            if (root.get() == null || exercise.get() == null) return;

            if (flipToFront) {
                if (cardBack != null) {
                    cardBack.setVisibility(View.GONE);
                    cardFront.setVisibility(View.VISIBLE);
                }
            }

            // When views are no longer bound, it reports which of them are null and stops.
            if (cardRoot == null) {
                AnalyticsEvents.trackOnAnimEndError(cardRoot == null ? "null" : "notNull",
                                                    cardFront == null ? "null" : "notNull",
                                                    cardBack == null ? "null" : "notNull"
                );
                return;
            }

            // A negative screen height puts the card above the screen, so animating the
            // translation to 0 slides it in from the top.
            cardRoot.setTranslationY(-DimensionUtil.getScreenSize(getHostActivity()).getHeight());

            // Every slide-in sets its own listener because a view's animator keeps the last
            // listener. Without that, cardSwitchListener would fire again when the slide-in ended.
            Runnable slideIn;
            // Only the first variant ends with the final card, once the score reaches the required
            // points.
            if (!getArguments().getBoolean("vsIsSecond") && lessonScore >= lessonPoints) {
                showFinalCard(root.get());
                slideIn = () -> cardRoot.animate()
                                    .translationY(0)
                                    .setListener(null)
                                    .setInterpolator(accelerateInterpolator)
                                    .setDuration(300)
                                    .start();
            } else {
                showExerciseCard(exercise.get(), root.get());
                if (shouldAutoSpeak(exercise.get())) {
                    // The exercise is handed over before the slide starts, so the prompt is spoken
                    // only after the card has arrived.
                    speakAfterAnimListener.exercise = exercise;
                    slideIn = () -> cardRoot.animate()
                                        .translationY(0)
                                        .setListener(speakAfterAnimListener)
                                        .setInterpolator(accelerateInterpolator)
                                        .setDuration(300)
                                        .start();
                } else {
                    slideIn = () -> cardRoot.animate()
                                        .translationY(0)
                                        .setListener(null)
                                        .setInterpolator(accelerateInterpolator)
                                        .setDuration(300)
                                        .start();
                }
            }
            slideIn.run();
        }
    };

    /**
     * Among the card types, only FourAnswersAudioTranslate and FourAnswersTranslate can speak on
     * their own, and only when auto-speak is on and there is text to speak.
     */
    private boolean shouldAutoSpeak(Exercise exercise) {
        return autoSpeak &&
                !TextUtils.isEmpty(exercise.audioText) &&
                !exercise.type.equals("FourAnswersText") &&
                !exercise.type.equals("SixPackEx") &&
                !exercise.type.equals("AudioInputEx");
    }

    /**
     * Its exercise field is set by cardSwitchListener just before the slide-in that triggers it.
     */
    AnimatorEndListener speakAfterAnimListener = new AnimatorEndListener() {

        @Override
        public void onAnimationEnd(Animator animation) {
            speakText(exercise.get().audioText, exercise.get().audioId);
        }

    };

    /**
     * Shows the next card after an instant flip (duration 0) set up by animateCardFlip's
     * non-button path. It parks the card above, chooses the final or exercise card by variant and
     * score, and slides it in.
     */
    private AnimationEndListener nextCardListener     = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {

            if (root.get() == null || exercise.get() == null) return;

            if (cardRoot == null) {
                AnalyticsEvents.trackOnAnimEndError(cardRoot == null ? "null" : "notNull",
                                                    cardFront == null ? "null" : "notNull",
                                                    cardBack == null ? "null" : "notNull"
                );
                return;
            }

            cardRoot.setTranslationY(-DimensionUtil.getScreenSize(getHostActivity()).getHeight());

            if (!getArguments().getBoolean("vsIsSecond")) {
                Logger.log("progrezz", String.valueOf(lessonScore) + " of " + String.valueOf(lessonPoints));
                if (lessonScore >= lessonPoints) {
                    showFinalCard(root.get());
                } else {
                    showExerciseCard(exercise.get(), root.get());
                }
            } else {
                showExerciseCard(exercise.get(), root.get());
            }
            cardRoot.animate()
                    .translationY(0)
                    .setListener(null)
                    .setInterpolator(accelerateInterpolator)
                    .setDuration(300)
                    .start();
        }
    };
    /**
     * Auto-advance goes through the next button itself, so it takes the same restart, index and
     * slide path as a manual tap.
     */
    private AnimationEndListener autoNextListener     = new AnimationEndListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            btCardNext.performClick();
        }

    };


    private void dismissFirstMessage() {
        // Slides the overlay off the bottom, hides it, and then speaks the first exercise if it
        // qualifies, since that is the card shown when the screen opens.
        cardFirstMessage.animate()
                        .translationY(DimensionUtil.getScreenSize(getHostActivity()).getHeight())
                        .setDuration(300)
                        .setListener(new AnimatorEndListener() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (cardFirstMessage != null) {
                                    cardFirstMessage.setVisibility(View.GONE);
                                }
                                if (shouldAutoSpeak(exercises.get(0))) {
                                    speakText(exercises.get(0).audioText, exercises.get(0).audioId);
                                }
                            }
                        })
                        .start();
    }

    private void animateCardFlip(View coordinatorRoot, boolean isRightAnswer, Exercise exercise, boolean isButton) {
        // Flips between the front and back card views. In the button path the flip has no listener
        // unless auto-advance applies to a right answer.
        FlipAnimation anim = new FlipAnimation(cardFront, cardBack, 1280f);
        if (!isButton) {
            nextCardListener.bind(coordinatorRoot, exercise);
            anim.setDuration(0);
            anim.setInterpolator(accelerateInterpolator);
            anim.setAnimationListener(nextCardListener);
        } else {
            // a right answer moves on by itself when auto-advance is on
            if (autoAdvance && isRightAnswer) {
                anim.setAnimationListener(autoNextListener);
            }
        }
        // Reversing the animation when the front is hidden makes the flip go from the back to the
        // front.
        if (cardFront.getVisibility() == View.GONE) {
            anim.reverse();
        }
        cardRoot.startAnimation(anim);
    }

    /**
     * Concatenates the text of every child, each of which must be a TextView, and trims the
     * result; an empty group yields "".
     */
    private String joinAnswerText(ViewGroup group) {
        StringBuilder builder = new StringBuilder("");
        for (int j = 0; j < group.getChildCount(); j++) {
            builder.append(((TextView) group.getChildAt(j)).getText().toString());
        }
        return builder.toString().trim();
    }

    void restartExercisesIfEnded() {
        // Acts only on the last index. Setting -1 makes the caller's pre-increment yield 0, and
        // the list is reloaded for the current lesson and mode.
        if (exerciseIndex == exercises.size() - 1) {
            exerciseIndex = -1;
            exercises = Exercise.load(realm, lessonNumber, modeIndex);
        }
    }

    /**
     * With voice enabled, a local mp3 for the prompt is tried first. If none plays and the device
     * is online, audioId 0 loads an mp3 by prompt text and any other id loads lesson audio through
     * Realm. Offline, or with voice disabled, the speech engine reads the text.
     */
    private void speakText(String prompt, int audioId) {
        if (voiceEnabled) {
            if (!LessonAudioManager.getInstance().playLocalMp3(prompt)) {
                if (NetworkUtils.isOnline(VsApp.getAppContext())) {
                    if (audioId == 0) {
                        LessonAudioManager.getInstance().loadMp3(prompt);
                    } else {
                        LessonAudioManager.getInstance().loadLessonsWith(audioId, realm, prompt);
                    }
                } else {
                    speakRaw(prompt);
                }
            }
        } else {
            speakRaw(prompt);
        }
    }

    /**
     * QUEUE_FLUSH drops anything queued. The fixed utterance id means every utterance reports
     * progress under the same id. The Bundle form of speak exists from Lollipop on; older systems
     * take the HashMap form.
     */
    private void speakRaw(String prompt) {
        HashMap<String, String> legacyParams = new HashMap<String, String>();
        Bundle params = new Bundle();

        String utteranceId = "stringId";

        legacyParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(prompt, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        } else {
            tts.speak(prompt, TextToSpeech.QUEUE_FLUSH, legacyParams);
        }
    }

    /**
     * A 10 ms silent utterance with QUEUE_FLUSH stops current and queued speech; this is how the
     * fragment interrupts the engine.
     */
    private void playSilence() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.playSilentUtterance(10, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            tts.playSilence(10, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void toggleSlidingPanel(View view) {

        // Collapses an expanded panel and expands a collapsed, anchored or hidden one, reporting
        // the expansion. Other states, such as dragging, leave the panel alone.
        if (slidingRoot.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingRoot.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (slidingRoot.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED ||
                   slidingRoot.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED ||
                   slidingRoot.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            AnalyticsEvents.trackShowQuestionClicked();
            slidingRoot.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    ////////////////////////
    // Show various Cards //
    ////////////////////////

    void showExerciseCard(Exercise exercise, View coordinatorRoot) {
        // The previous card is removed first, so findViewById on the root finds the new card's
        // views instead of old ones with the same ids.
        cardFront.removeAllViews();
        // An unknown type leaves the front empty but is still reported as shown.
        switch (exercise.type) {
            case "FourAnswersAudioTranslate":
                cardFront.addView(LayoutInflater.from(getHostActivity())
                                                .inflate(R.layout.card_four_answers_audio_translate, null));
                setupHeader(coordinatorRoot);
                setupAnswerButtons(exercise, coordinatorRoot);
                setupVoiceInput(exercise, coordinatorRoot, true);
                break;
            // Both types share one layout. The voice row gets a click handler only when there is
            // audio text; otherwise its icon is hidden.
            case "FourAnswersTranslate":
            case "FourAnswersText":
                cardFront.addView(LayoutInflater.from(getHostActivity())
                                                .inflate(R.layout.card_four_answers_translate, null));
                question1View = coordinatorRoot.findViewById(R.id.tvCardQuestion);
                voiceImage = coordinatorRoot.findViewById(R.id.ivVoice);
                if (TextUtils.isEmpty(exercise.audioText)) {
                    voiceImage.setVisibility(View.GONE);
                } else {
                    voiceImage.setImageDrawable(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_voice_inactive));
                    voiceLayout = coordinatorRoot.findViewById(R.id.llVoice);
                    voiceLayout.setOnClickListener((view) -> speakPromptClicked(exercise, view));
                }
                question1View.setText(exercise.question);
                setupHeader(coordinatorRoot);
                setupAnswerButtons(exercise, coordinatorRoot);
                break;
            // The second question view gets the same text and is shown while words are being
            // placed.
            case "SixPackEx":
                cardFront.addView(LayoutInflater.from(getHostActivity()).inflate(R.layout.card_six_pack, null));
                question1View = coordinatorRoot.findViewById(R.id.tvCardQuestion);
                question2View = coordinatorRoot.findViewById(R.id.tvCardQuestion2);
                question3View = coordinatorRoot.findViewById(R.id.tvCardQuestion3);
                setupHeader(coordinatorRoot);
                question1View.setText(exercise.question);
                question2View.setText(exercise.question);
                setupSixPack(exercise, coordinatorRoot);
                break;
            // The audio-input card grades spoken answers through setupVoiceInput's recognition
            // path.
            case "AudioInputEx":
                cardFront.addView(LayoutInflater.from(getHostActivity())
                                                .inflate(R.layout.card_audio_input, null));
                question1View = coordinatorRoot.findViewById(R.id.tvCardQuestion);
                setupHeader(coordinatorRoot);
                question1View.setText(exercise.question);
                setupVoiceInput(exercise, coordinatorRoot, false);
                break;
        }
        // The "shown" event is reported under the variant's own analytics call.
        if (getArguments().getBoolean("vsIsSecond")) {
            AnalyticsEvents.trackExerciseShownFs(exercise.id, exercise.audioId, exercise.question);
        } else {
            AnalyticsEvents.trackExerciseShownAl(exercise.id, exercise.audioId, exercise.question);
        }
    }

    void showFinalCard(View coordinatorRoot) {
        // Replaces the front with the final card, whose OK button leaves the screen through
        // onFinishClicked.
        cardFront.removeAllViews();
        cardFront.addView(LayoutInflater.from(getHostActivity()).inflate(R.layout.card_final, null));

        ((AppCompatImageView) coordinatorRoot.findViewById(R.id.ivTick)).setImageDrawable(DrawableUtils.getVectorDrawable(getHostActivity(),
                                                                                                                        R.drawable.vd_green_tick
        ));

        coordinatorRoot.findViewById(R.id.btOk)
                       .setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_button_ok));
        ((EmojiButton) coordinatorRoot.findViewById(R.id.btOk)).setText("\uD83D\uDC4C");
        coordinatorRoot.findViewById(R.id.btOk)
                       .setOnClickListener((view) -> onFinishClicked(view));
    }

    void setupSixPack(Exercise exercise, View coordinatorRoot) {
        // Each six-pack card gets a new counter and Random that all its chip lambdas share, so
        // counts never carry over between cards.
        int[] countAnswerWords = new int[]{0};
        Random rand = new Random();
        int pad = DimensionUtil.dpToPx(5f, getHostActivity());

        sixPackFlow = coordinatorRoot.findViewById(R.id.flSixPack);
        sixPackAnswerFlow = coordinatorRoot.findViewById(R.id.flSixPackAns);
        for (int i = 0; i < exercise.options.size(); i++) {
            SixPackView v = new SixPackView(getContext(), exercise.options.get(i));
            // The tag holds the chip's position, matching its optionViews key and the tag copied
            // onto the placed word.
            v.setTag(i);
            v.setOnClickListener(view -> onSixPackWordClicked(countAnswerWords,
                                                              exercise,
                                                              coordinatorRoot,
                                                              rand,
                                                              view
            ));
            v.setPadding(pad, pad, pad, pad);
            optionViews.put(i, v);
            sixPackFlow.addView(v, new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fills four buttons from the first four options and wires each to grade against the captured
     * exercise.
     */
    void setupAnswerButtons(Exercise exercise, View coordinatorRoot) {
        Logger.log("exerr", exercise.type);
        cardAnswer1 = coordinatorRoot.findViewById(R.id.tvCardAns1);
        cardAnswer2 = coordinatorRoot.findViewById(R.id.tvCardAns2);
        cardAnswer3 = coordinatorRoot.findViewById(R.id.tvCardAns3);
        cardAnswer4 = coordinatorRoot.findViewById(R.id.tvCardAns4);

        try {
            cardAnswer1.setText(exercise.options.get(0));
            cardAnswer2.setText(exercise.options.get(1));
            cardAnswer3.setText(exercise.options.get(2));
            cardAnswer4.setText(exercise.options.get(3));
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        cardAnswer1.setOnClickListener(
                view -> onAnswer1Clicked(exercise, coordinatorRoot, view)
        );
        cardAnswer2.setOnClickListener(
                view -> onAnswer2Clicked(exercise, coordinatorRoot, view)
        );
        cardAnswer3.setOnClickListener(
                view -> onAnswer3Clicked(exercise, coordinatorRoot, view)
        );
        cardAnswer4.setOnClickListener(
                view -> onAnswer4Clicked(exercise, coordinatorRoot, view)
        );
    }

    @SuppressLint("CheckResult")
    void setupVoiceInput(Exercise exercise, View coordinatorRoot, boolean isTranslateEx) {
        pressToListenView = coordinatorRoot.findViewById(R.id.btCardPressToListen);
        innerAudioImage = coordinatorRoot.findViewById(R.id.ivInnerAudio);
        outerAudioImage = coordinatorRoot.findViewById(R.id.ivOuterAudio);
        playImage = coordinatorRoot.findViewById(R.id.ivPlay);
        if (isTranslateEx) {
            outerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_outer_oval));
            innerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_inner_oval));
            playImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_play));

            tts.setOnUtteranceProgressListener(new SpeechAnimationListener(
                    innerAudioImage,
                    outerAudioImage,
                    playImage
            ));
            LessonAudioManager.getInstance().setPlayerListener(new SpeechProgressListener(
                    innerAudioImage,
                    outerAudioImage,
                    playImage
            ));

            playLayoutParams = ((RelativeLayout.LayoutParams) playImage.getLayoutParams());

            pressToListenView.setOnClickListener(
                v -> onPressToListenClicked(exercise, v)
            );
        } else {
            // The recognition path shows idle icons, wires the optional voice row to speak the
            // question, and sends the listen button through the permission request.
            voiceReportText = coordinatorRoot.findViewById(R.id.tvCardVoiceInputReport);
            voiceImage = coordinatorRoot.findViewById(R.id.ivVoice);

            if (TextUtils.isEmpty(exercise.audioText)) {
                voiceImage.setVisibility(View.GONE);
            } else {
                voiceImage.setImageDrawable(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_voice_inactive));
                voiceLayout = coordinatorRoot.findViewById(R.id.llVoice);
                voiceLayout.setOnClickListener((view) -> speakQuestionClicked(exercise, view));
            }

            outerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(),
                                                                          R.drawable.vd_audio_outer_oval_speech_inactive
            ));
            innerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(),
                                                                          R.drawable.vd_audio_inner_oval_speech_inactive
            ));
            playImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_speech_inactive));
            SpeechCallback speechCallback = new SpeechCallback() {

                @Override
                public void onResult(String answer) {
                    outerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(),
                                                                                  R.drawable.vd_audio_outer_oval_speech_inactive
                    ));
                    innerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(),
                                                                                  R.drawable.vd_audio_inner_oval_speech_inactive
                    ));
                    playImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_speech_inactive));

                    // A null result skips cleanup and is then compared as null.
                    if (answer != null) {
                        answer = answer.trim();
                        // drop trailing punctuation unless the expected answer is that very character
                        if (!answer.isEmpty()) {
                            // One trailing punctuation mark is removed: "Hello." becomes "Hello",
                            // unless the whole expected answer is that same character.
                            Pattern pattern = Pattern.compile("\\p{Punct}");
                            String lastChar = answer.substring(answer.length() - 1);
                            if (pattern.matcher(lastChar).matches() &&
                                    !lastChar.equals(exercise.answer.trim())) {
                                answer = answer.substring(0, answer.length() - 1);
                            }
                        }
                        // bring contractions into the form the expected answer uses
                        if (exercise.type.equals("AudioInputEx")) {
                            if (answer.contains("'m") &&
                                    exercise.answer.contains(" am ") &&
                                    !exercise.answer.contains("'m")) {
                                answer = answer.replace("'m", " am");
                            }
                            if (answer.contains(" am ") &&
                                    exercise.answer.contains("'m") &&
                                    !exercise.answer.contains(" am ")) {
                                answer = answer.replace(" am", "'m");
                            }
                            if (answer.contains("can't") &&
                                    exercise.answer.contains("cannot") &&
                                    !exercise.answer.contains("can't")) {
                                answer = answer.replace("can't", "cannot");
                            }
                            if (answer.contains("cannot") &&
                                    exercise.answer.contains("can't") &&
                                    !exercise.answer.contains("cannot")) {
                                answer = answer.replace("cannot", "can't");
                            }
                        }
                    }
                    // A final copy is needed for the delayed lambda. A match is accepted 200 ms
                    // later on the root's message queue.
                    String finalAnswer = answer;
                    if (exercise.answer.trim().equalsIgnoreCase(finalAnswer)) {
                        coordinatorRoot.postDelayed(() -> acceptAnswer(exercise,
                                                                       finalAnswer,
                                                                       coordinatorRoot
                        ), 200);
                    } else {
                        // The hint snackbar is built only while the setting allows it. hideHint
                        // clears the field, so later wrong answers show nothing.
                        if (AppSettings.shouldShowSkipHint()) {
                            snackbar = Snackbar.make(VsExerciseFragment.this.coordinatorRoot,
                                                     "Если пока не получается, вы можете пропустить упражнение, нажав на крестик",
                                                     Snackbar.LENGTH_LONG
                            );
                            ((TextView) snackbar.getView()
                                                .findViewById(R.id.snackbar_text)).setMaxLines(5);
                            ((TextView) snackbar.getView()
                                                .findViewById(R.id.snackbar_action)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                                                                                 12
                            );
                            ((TextView) snackbar.getView()
                                                .findViewById(R.id.snackbar_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                                                                               12
                            );
                            snackbar.setAction("Не показывать", view -> hideHint(view));
                        }
                        if (snackbar != null) {
                            snackbar.show();
                        }
                    }
                }

                // Dismisses the hint, forgets it and stores that the hint stays off.
                private void hideHint(View view) {
                    snackbar.dismiss();
                    snackbar = null;
                    AppSettings.disableSkipHint();
                }

                private void acceptAnswer(Exercise exercise, String answer, View coordinatorRoot) {
                    showResult(exercise, answer);
                    showCardResult(coordinatorRoot, true);
                }

                // Switches the icons to their active form and clears the report text when the
                // recognizer starts listening.
                @Override
                public void onReadyForSpeech() {
                    outerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_outer_oval));
                    innerAudioImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_audio_inner_oval));
                    playImage.setBackground(DrawableUtils.getVectorDrawable(getHostActivity(), R.drawable.vd_speech));

                    voiceReportText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    voiceReportText.setText("");
                }

                @Override
                public void onPartialResults(List<String> possibleAnswers) {
                    // Shows the last entry of the partial results; an empty or null list leaves
                    // the text as it is.
                    if (possibleAnswers != null && !possibleAnswers.isEmpty()) {
                        voiceReportText.setText(possibleAnswers.get(possibleAnswers.size() - 1));
                    }
                }
            };

            this.pressToListenView.setOnClickListener(
                    v -> requestRecordAudioPermission(speechCallback, v)
            );
        }
    }

    void setupHeader(View coordinatorRoot) {
        // The lesson label reads "vsLN", which setUserVisibleHint may update, so a reloaded lesson
        // shows its new number.
        lessonLabel = coordinatorRoot.findViewById(R.id.tvExerciseLesson);
        scoresLabel = coordinatorRoot.findViewById(R.id.tvExerciseScores);
        lessonLabel.setText(getString(R.string.archive_lesson_number,
                                      String.valueOf(getArguments().getInt("vsLN"))
        ));

        toWallImage = coordinatorRoot.findViewById(R.id.ivToWall);
        skipImage = coordinatorRoot.findViewById(R.id.ivExerciseSkip);
        skipImage.setImageDrawable(DrawableUtils.getVectorDrawable(getContext(), R.drawable.vd_exercise_skip));
        skipImage.setOnClickListener(view -> onSkipClicked(coordinatorRoot, view));

        boolean isSecond = getArguments().getBoolean("vsIsSecond");
        // The second variant shows the mode name where the score would go and shows the wall
        // button.
        if (isSecond) {
            scoresLabel.setText(getResources().getStringArray(R.array.modes)[modeIndex]);
            toWallImage.setVisibility(View.VISIBLE);
            toWallImage.setImageDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.vd_to_wall));
            toWallImage.setOnClickListener(wallClickListener);
        }
    }

    void showModeDialog(View view) {
        // The isAdded check keeps a quick second tap from showing the same dialog twice.
        if (!modeDialog.isAdded()) {
            modeDialog.show(getFragmentManager(), "mode-dialog");
        }
    }

    void showCard(View coordinatorRoot, Exercise exercise, boolean isButton) {
        // Binds the target root and exercise, then slides the card off the bottom in 300 ms;
        // cardSwitchListener does the rest when that ends.
        cardSwitchListener.bind(coordinatorRoot, exercise, isButton);
        cardRoot.animate()
                .translationY(DimensionUtil.getScreenSize(getHostActivity()).getHeight())
                .setListener(cardSwitchListener)
                .setDuration(300)
                .start();
    }

    void animatePercent(VsPercentAnimView pav, float percent) {
        // Animates the view's "percent" property, the one setPercent sets, from its current value
        // to the target over one second at a steady rate.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(pav, "percent", pav.getPercent(), percent);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(linearInterpolator);
        objectAnimator.start();
    }

    void showResult(Exercise exercise, String answer) {
        // Grading is the same trimmed, case-insensitive comparison the callers use; it picks the
        // back side's colors, icon and analytics event.
        if (answer.trim().equalsIgnoreCase(exercise.answer.trim())) {
            cardBack.setCardBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.color_success_background));
            dragView.setBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.color_success_background_trans));
            ivCardReaction.setBackground(DrawableUtils.getVectorDrawable(getContext(), R.drawable.vd_green_tick_right_answer));
            // Only the first variant adds to the lesson score. For example, 30 points plus an
            // exercise worth 5 gives 35, which against 40 required animates to 87.5 percent.
            if (!getArguments().getBoolean("vsIsSecond")) {
                realm.executeTransaction((r) -> {
                    UserProfile user = r.where(UserProfile.class).findFirst();
                    user.setLessonScore(user.getLessonScore() + exercise.points);
                    r.insertOrUpdate(user);
                });
                // executeTransaction runs synchronously, so this read already includes the added
                // points.
                UserProfile user = realm.where(UserProfile.class).findFirst();
                animatePercent(pavProgress, (float) user.getLessonScore() / (float) lessonPoints * 100);
                lessonScore = user.getLessonScore();
                tvProgressTitle.setText(getString(R.string.caption_scores,
                                                  Integer.valueOf(user.getLessonScore()),
                                                  Integer.valueOf(lessonPoints)
                ));
            }
            AnalyticsEvents.trackExerciseRightAnswer(exercise.id, exercise.audioId, exercise.question);
        } else {
            cardBack.setCardBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.color_error_background));
            dragView.setBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.color_error_background_trans));
            ivCardReaction.setBackground(DrawableUtils.getVectorDrawable(getContext(), R.drawable.vd_red_cross_wrong_answer));
            AnalyticsEvents.trackExerciseWrongAnswer(exercise.id, exercise.audioId, exercise.question, answer);
        }
        tvCardRightAnswer.setText(exercise.answer);
        tvCardYourAnswer.setText(answer);
        // The "to continue" caption is added below the user's answer on the back side.
        tvCardYourAnswer.append("\n\n" + getString(R.string.to_continue_exercises));
        slidingRoot.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // The show-question control is hidden for six-pack cards, replays audio for audio
        // translation and toggles the question panel otherwise.
        if (exercise.type.equals("SixPackEx")) {
            tvShowQuestion.setVisibility(View.INVISIBLE);
        } else {
            if (exercise.type.equals("FourAnswersAudioTranslate")) {
                tvShowQuestion.setVisibility(View.VISIBLE);
                tvShowQuestion.setOnClickListener(view -> speakTranslationClicked(exercise, view));
            } else {
                tvShowQuestion.setVisibility(View.VISIBLE);
                tvShowQuestion.setOnClickListener(this::toggleSlidingPanel);
            }
        }
        tvQuestionItself.setVisibility(exercise.type.equals("FourAnswersAudioTranslate") ? View.GONE : exercise.type.equals("SixPackEx") ? View.GONE : View.VISIBLE);
        if (!exercise.type.equals("FourAnswersAudioTranslate")) {
            tvQuestionItself.setText(exercise.question);
        }
        // Both variants count the attempt, and a right answer also raises the correct count and
        // the user's total score. For example, 2 correct out of 4 attempts stores a ratio of 0.5.
        realm.executeTransaction((r) -> {
            ExerciseProgress exerciseProgress = r.where(ExerciseProgress.class)
                                                 .equalTo("exerciseId", exercise.id)
                                                 .findFirst();
            if (answer.trim().equalsIgnoreCase(exercise.answer.trim())) {
                exerciseProgress.setCorrectCount(exerciseProgress.getCorrectCount() + 1);

                UserProfile userProfile = r.where(UserProfile.class).findFirst();
                userProfile.setTotalScore(userProfile.getTotalScore() + exercise.points);
                r.insertOrUpdate(userProfile);
            }
            exerciseProgress.setAttemptCount(exerciseProgress.getAttemptCount() + 1);
            exerciseProgress.setSolvedRatio(((float) (exerciseProgress.getCorrectCount())) /
                                        ((float) (exerciseProgress.getAttemptCount())));
            Logger.log("solvedvv", String.valueOf(exerciseProgress.getSolvedRatio()));
            r.insertOrUpdate(exerciseProgress);
        });
    }

}

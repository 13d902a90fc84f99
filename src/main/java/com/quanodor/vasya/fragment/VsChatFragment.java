/*
 * Runs a scripted chat lesson: onCreateView either restores the chat saved as ChatOrderRecord rows
 * or starts the current level's start block, then parses a BlockEntity into ChatMessage items and
 * replays them through ChatAdapter. While replaying, the adapter calls back into chatListener,
 * whose onLessonStep picks one of three bottom panels (two choice buttons, a text input or a
 * next-level button). A user action appends the user's message and loads the next block by its
 * name, so blocks chain into a lesson. The next-level button asks LessonRouter where to go and,
 * when the next lesson is allowed, updates UserProfile, the progress backup and the remote maximum
 * level before replaying that lesson's start block. Listeners on the host VsMainActivity are added
 * in onAttach and removed in onDetach, and the fragment's Realm and TextToSpeech are created in
 * onCreateView and released in onDestroy.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.FinalLessonActivity;
import com.quanodor.vasya.activity.SplashActivity;
import com.quanodor.vasya.activity.SubscriptionActivity;
import com.quanodor.vasya.activity.VideoActivity;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.activity.WorkoutBetweenLessonsActivity;
import com.quanodor.vasya.adapter.ChatAdapter;
import com.quanodor.vasya.adapter.SmoothLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AnalyticsEvents;
import unnamed.AutoPlayListener;
import unnamed.AutoSpeakListener;
import unnamed.BlockEntity;
import unnamed.BlockParser;
import unnamed.CacheFiles;
import unnamed.ChatActionListener;
import unnamed.ChatInputListener;
import unnamed.ChatMessage;
import unnamed.ChatOrderRecord;
import unnamed.ChatScrollListener;
import unnamed.ConversationSaver;
import unnamed.DrawableUtils;
import unnamed.FileNameUtils;
import unnamed.FragmentNavigator;
import unnamed.Lesson;
import unnamed.LessonAudioManager;
import unnamed.LessonRouter;
import unnamed.LessonUpdater;
import unnamed.Logger;
import unnamed.MaxLevelStore;
import unnamed.MediaDownloader;
import unnamed.NetworkUtils;
import unnamed.AppSettings;
import unnamed.SimpleTextWatcher;
import unnamed.SpeechRateListener;
import unnamed.TextCallback;
import unnamed.ThemeUtils;
import unnamed.TtsErrorMapper;
import unnamed.UserProfile;
import unnamed.BillingManager;

/**
 * Each callback interface here is fed by the host activity: five are registered in onAttach, the
 * tab listener in onCreate, and the TextToSpeech init callback arrives once the engine created in
 * onCreateView is ready.
 */
public class VsChatFragment extends ShareSnackbarFragment
        implements TextToSpeech.OnInitListener, VsMainActivity.TabListener, ChatInputListener, AutoPlayListener,
        AutoSpeakListener, ChatActionListener, TextCallback, SpeechRateListener, ChatScrollListener {
  /**
   * Bound to the looper of the thread that constructs the fragment; button handlers post through
   * it so the user's message and the next block are handled on a later pass, after the hide
   * animation has started.
   */
  Handler handler = new Handler();
  /**
   * The fragment's own Realm, opened lazily in onCreateView and closed in onDestroy; block
   * lookups, adapter saves and the profile update go through it.
   */
  Realm realm;

  @BindView(R.id.btToNextLesson)
  Button btToNextLesson;

  @BindView(R.id.btActionSend)
  ImageButton btActionSend;
  @BindView(R.id.btToLeftBlock)
  Button btToLeftBlock;
  @BindView(R.id.btToRightBlock)
  Button btToRightBlock;

  @BindView(R.id.etActionSend)
  EditText etActionSend;

  @BindView(R.id.rView)
  RecyclerView rView;
  @BindView(R.id.viewProgress)
  public View viewProgress;
  @BindView(R.id.pbProgress)
  public ProgressBar pbProgress;
  @BindView(R.id.tvProgress)
  public TextView tvProgress;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  @BindView(R.id.menuSubsItem)
  public View menuSubsItem;
  @BindView(R.id.viewAction)
  View viewAction;
  @BindView(R.id.viewActionInputText)
  View viewActionInputText;
  @BindView(R.id.viewActionTwoButtons)
  View viewActionTwoButtons;
  @BindView(R.id.viewActionNextLesson)
  View viewActionNextLesson;
  @BindView(R.id.main_container_0)
  View rootView;

  /**
   * Whichever of the three action panels onLessonStep chose last; it stays null until the first
   * step, which is why hideActionPanel checks for null.
   */
  View activeActionView;

  private TextToSpeech tts;
  /**
   * Number shown in the toolbar subtitle; onCreateView sets it to the current level and it
   * advances together with currentLevel when the next lesson opens.
   */
  int blockNumber = 1;
  /**
   * Created in onCreateView, either prefilled with the restored chat or empty; null-checked by the
   * settings callbacks that may arrive before that.
   */
  ChatAdapter chatAdapter;
  SmoothLayoutManager layoutManager;

  MediaDownloader mediaDownloader;
  LessonUpdater lessonUpdater;

  /**
   * Lesson level read from UserProfile in onCreateView and incremented on each advance; it drives
   * audio preloading, analytics and the remote maximum-level sync.
   */
  int currentLevel = 1;

  /**
   * Slides the active panel down by its own height over 100 ms without changing its visibility, so
   * showActionPanel only has to animate it back to 0.
   */
  private void hideActionPanel() {
    if (activeActionView != null)
      activeActionView.animate()
              .translationY(activeActionView.getHeight())
              .setDuration(100)
              .start();
  }

  /**
   * The translation is applied in a posted runnable because a view has no measured height before
   * layout; setting it directly would translate by 0 and leave the panel on screen.
   */
  private void hideViewsOffscreen(View... offscreenViews) {
    for (View offscreenView : offscreenViews) {
      offscreenView.post(() -> {
        Logger.log("actionn", "hidden = " + offscreenView.getHeight());
        offscreenView.setTranslationY(offscreenView.getHeight());
      });
    }
  }

  /**
   * Receives the adapter's replay events; it is attached only in the branch of onCreateView where
   * a block was found.
   */
  ChatAdapter.EventListener chatListener = new ChatAdapter.EventListener() {

    @Override
    public void onVoicePlay(String text) {
      // Voice taps use the fragment's current level, which decides how a missing recording is
      // fetched in speakOrPlay.
      speakOrPlay(text, currentLevel);
    }

    @Override
    public void onImagePreview(String url) {
      // The cached path is the images folder plus the prefixed file name; a missing file is
      // downloaded under that same name, and an existing one is opened in VideoActivity.
      File file = new File(CacheFiles.getImagesFolderWithSlash(getHostActivity()) + FileNameUtils.prefixNumericPath(url));
      if (!file.exists()) {
        mediaDownloader.download(url, FileNameUtils.prefixNumericPath(url));
      } else if (!TextUtils.isEmpty(CacheFiles.getImagesFolderWithSlash(getHostActivity())
              + FileNameUtils.prefixNumericPath(url))) {
        startActivity(VideoActivity.createIntent(getHostActivity(), CacheFiles.getImagesFolderWithSlash(getHostActivity())
                + FileNameUtils.prefixNumericPath(url)));
      }
    }

    @Override
    public void onMessageShown() {
      // rView is used as a sign that the bound views are present; toolbar is bound together with
      // it.
      if (rView != null) {
        toolbar.setSubtitle(getString(R.string.toolbar_subtitle_0, String.valueOf(blockNumber)));
      }
    }

    @Override
    public void onTypingDone() {
      if (rView != null) {
        toolbar.setSubtitle(R.string.typing_stub);
      }
    }

    // The two answer arguments are the names of the blocks to load next: the first for the left
    // button or an accepted answer, the second for the right button or a declined answer.
    @Override
    public void onLessonStep(String lessonStep, String nextLevel, String answerAcceptedOrNextBlockToLeft,
                             String answerDeclinedOrNextBlockToRight, String leftChoice, String rightChoice, int blockLevel, String text1, String text2) {
      Logger.log("LN", lessonStep + " ; " + answerAcceptedOrNextBlockToLeft + " ; " + answerDeclinedOrNextBlockToRight + " ; " + leftChoice + " ; " + rightChoice + " ; " + blockLevel);
      // A Java switch picks its cases regardless of order, so this leading default applies only to
      // steps other than NEXTLESSON and INPUTTEXT, which all show two choice buttons.
      switch (lessonStep) {
        default:
          activeActionView = viewActionTwoButtons;
          btToLeftBlock.setText(leftChoice);
          btToRightBlock.setText(rightChoice);
          // setOnClickListener replaces the previous step's listener, so each press uses only this
          // step's choice and target block; the chosen text is added as a user message tagged with
          // that block name and level.
          btToLeftBlock.setOnClickListener(view -> {
            hideActionPanel();
            handler.post(() -> {
              chatAdapter.addMessage(realm, ChatMessage.create(leftChoice, answerAcceptedOrNextBlockToLeft, blockLevel), rView);
              loadBlock(answerAcceptedOrNextBlockToLeft);
            });
          });
          btToRightBlock.setOnClickListener(view -> {
            hideActionPanel();
            handler.post(() -> {
              chatAdapter.addMessage(realm, ChatMessage.create(rightChoice, answerDeclinedOrNextBlockToRight, blockLevel), rView);
              loadBlock(answerDeclinedOrNextBlockToRight);
            });
          });
          break;
        case "NEXTLESSON":
          activeActionView = viewActionNextLesson;
          // The label names the level that follows the finished one, e.g. blockLevel 3 gives 4.
          btToNextLesson.setText(getString(R.string.caption_to_level, String.valueOf(blockLevel + 1)));
          btToNextLesson.setOnClickListener(view -> {
            RealmQuery<Lesson> lessonQuery = realm.where(Lesson.class);
            // Looks up the lesson matching the level just finished; the points it requires are
            // passed to the router.
            lessonQuery.equalTo("lessonNumber", blockLevel);
            int steps = lessonQuery.findFirst().getRequiredPoints();
            BillingManager billingManager = BillingManager.companion.getInstance();
            // Return codes other than the four handled below leave the switch with no action, so
            // the next-level panel stays shown.
            int actionRes = LessonRouter.route(realm, blockLevel, steps, billingManager);
            switch (actionRes) {
              // all lessons are done
              case -2:
                if (getHostActivity() != null) {
                  ((VsMainActivity) getHostActivity()).showTutorial();
                }
                // FinalLessonActivity is started after the host activity is asked to show its
                // tutorial.
                startActivity(FinalLessonActivity.createIntent(getContext()));
                break;
              // subscription required
              case 2:
                startActivity(SubscriptionActivity.createIntent(getContext(), true, false));
                AnalyticsEvents.trackBuySubsLevelScreenShown();
                break;
              // workout between lessons
              case 1:
                startActivity(WorkoutBetweenLessonsActivity.createIntent(getHostActivity(), blockLevel));
                // Applied right after startActivity so the workout screen slides in from below.
                getHostActivity().overridePendingTransition(R.anim.down_in, R.anim.empty);
                break;
              // continue with the next lesson
              case 0:
                // Case 0 reads the start block of the following level by its start marker, e.g.
                // finishing level 3 looks up the marker for 4.
                RealmQuery<BlockEntity> blockQuery = realm.where(BlockEntity.class);
                blockQuery.equalTo("blockName", BlockParser.formatStartMarker(blockLevel + 1));

                BlockEntity blockEntity = blockQuery.findFirst();
                // A missing start block stops the advance: counters, profile and chat stay
                // unchanged, and the user only gets the restart dialog.
                if (blockEntity == null) {
                  showErrorDialog();
                  AnalyticsEvents.trackLessonOpenCrash(currentLevel, false);
                } else {
                  ArrayList<ChatMessage> list = BlockParser.parse(blockEntity.getTextBlock(),
                          blockEntity.getBlockType(),
                          blockEntity.getBlockName(),
                          blockEntity.getNextLeftBlock(),
                          blockEntity.getNextRightBlock(),
                          blockEntity.getNextLeftButtonName(),
                          blockEntity.getNextRightButtonName(),
                          blockEntity.getLessonNumber(),
                          blockEntity.getSpecialSignal(),
                          blockEntity.getTextToCheck()).getMessages();
                  hideActionPanel();
                  // Both counters advance by one before the subtitle, audio preload and profile
                  // update use them, e.g. 3 becomes 4.
                  blockNumber++;
                  currentLevel++;
                  if (voiceEnabled)
                    LessonAudioManager.getInstance().loadLessons(currentLevel, realm);
                  toolbar.setSubtitle(getString(R.string.toolbar_subtitle_0, String.valueOf(blockNumber)));
                  // At block number 2 the menu changes for the first time: the subscription item
                  // shows only without a subscription, and menuRes takes effect when
                  // invalidateOptionsMenu triggers onCreateOptionsMenu.
                  if (blockNumber == 2) {
                    menuSubsItem.setVisibility(hasSubscription() ? View.GONE : View.VISIBLE);
                    menuRes = hasSubscription() ? R.menu.chat_menu2on : R.menu.chat_menu_briefly_already_clicked;
                    getHostActivity().invalidateOptionsMenu();
                  }
                  // The level marker message is added and saved before the profile update and the
                  // replay of the new lesson.
                  chatAdapter.addMessageAndSave(realm, ChatMessage.createBlock(nextLevel, (blockLevel + 1)), rView, false);
                  // The lesson score starts at 0 for the new level, inside a transaction. The
                  // finally block saves progress, syncs the maximum level and logs the lesson
                  // start even if the profile update throws.
                  realm.executeTransaction(realm -> {
                    try {
                      // The lambda parameter shadows the field and is the transaction's Realm; if
                      // the profile update throws, the finally block still runs, and Realm cancels
                      // the transaction and rethrows.
                      UserProfile userProfile = realm.where(UserProfile.class).findFirst();
                      userProfile.setLessonScore(0);
                      userProfile.setCurrentLevel(currentLevel);
                      realm.insertOrUpdate(userProfile);
                    } finally {
                      saveProgress(currentLevel);
                      syncMaxLevel(currentLevel);
                      AnalyticsEvents.trackChatLessonStart(currentLevel);
                    }
                  });
                  // Crash reports get the name of the last replayed block, with the literal "null"
                  // when the block has none.
                  FirebaseCrashlytics.getInstance().setCustomKey("blockName", blockEntity.getBlockName() != null ? blockEntity.getBlockName() : "null");
                  chatAdapter.startReplay(realm, list, rView);
                }
                break;
            }

          });
          break;
        case "INPUTTEXT":
          // The field is cleared and sending stays disabled until at least one character is typed.
          activeActionView = viewActionInputText;
          etActionSend.setText("");
          btActionSend.setEnabled(false);
          etActionSend.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              btActionSend.setEnabled(s.length() > 0);
            }
          });
          // The typed text is read before the field is cleared; the keyboard is hidden and the
          // panel slid away right away, while adding the message and loading the next block wait
          // for the posted runnable.
          btActionSend.setOnClickListener(view -> {
            String textEntered = etActionSend.getText().toString();
            ((VsMainActivity) getHost()).hideKeyboard(getHostActivity());
            etActionSend.clearFocus();
            handler.post(() -> {
              chatAdapter.addMessage(realm, ChatMessage.create(textEntered, answerAcceptedOrNextBlockToLeft,
                      blockLevel), rView);
              // With text2 set, a case-insensitive match picks the accepted block, e.g. text2
              // "Hello" and input "hello" go left and "Hi" goes right; with text2 null every input
              // counts as accepted.
              loadBlock(text2 != null
                      ? textEntered.equalsIgnoreCase(text2) ? answerAcceptedOrNextBlockToLeft : answerDeclinedOrNextBlockToRight
                      : answerAcceptedOrNextBlockToLeft);
            });
            etActionSend.clearComposingText();
            hideActionPanel();
          });
          break;
      }

      // Reached after every branch, so each lesson step ends with the chosen panel sliding into
      // view.
      showActionPanel();
    }
  };

  /**
   * Stores the first MaxLevels record's lastMax when the query succeeded and returned something;
   * on an error or an empty result the current level is stored instead.
   */
  void onMaxLevelsLoaded(List<ParseObject> objects, ParseException e) {
    MaxLevelStore.getInstance()
            .setMaxLevel((e == null && objects.size() > 0) ? objects.get(0).getInt("lastMax")
                    : currentLevel);
  }

  private void refreshMessages(List<ChatMessage> messages) {
    chatAdapter.startReplay(realm, messages, rView);
  }

  /**
   * Positive button of the error dialog: it logs the forced update and relaunches SplashActivity
   * in a fresh task, passing the current level as an extra.
   */
  private void restartApp(DialogInterface dialog, int which) {
    AnalyticsEvents.trackLessonOpenCrashUserForcedToUpdate(currentLevel);
    dialog.dismiss();
    Intent intent = new Intent(getContext(), SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    // CLEAR_TASK takes effect only together with NEW_TASK, which is added on the line above.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

    intent.putExtra("vs_fix_me_number", currentLevel);
    startActivity(intent);
  }


  public static VsChatFragment newInstance() {
    return new VsChatFragment();
  }


  /**
   * Finds this device's MaxLevels records by its Settings.Secure ANDROID_ID; the result reaches a
   * ChatFindCallback that holds this fragment.
   */
  private void queryMaxLevels() {
    ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("MaxLevels");
    String androidId = Settings.Secure.getString(VsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    parseQuery.whereEqualTo("userUUID", androidId);
    parseQuery.findInBackground(new ChatFindCallback(this));
  }


  /**
   * Looks up the block by name and replays its messages.
   */
  private void loadBlock(String questionId) {
    // The block name must match exactly, and the first match is used.
    RealmQuery<BlockEntity> blockQuery = realm.where(BlockEntity.class);
    blockQuery.equalTo("blockName", questionId);

    BlockEntity blockEntity = blockQuery.findFirst();
    // With no matching block the chat stops here, and the dialog's only way on is to restart the
    // app.
    if (blockEntity == null) {
      showErrorDialog();
      AnalyticsEvents.trackLessonOpenCrash(currentLevel, false);
    } else {
      ArrayList<ChatMessage> list = BlockParser.parse(blockEntity.getTextBlock(),
              blockEntity.getBlockType(),
              blockEntity.getBlockName(),
              blockEntity.getNextLeftBlock(),
              blockEntity.getNextRightBlock(),
              blockEntity.getNextLeftButtonName(),
              blockEntity.getNextRightButtonName(),
              blockEntity.getLessonNumber(),
              blockEntity.getSpecialSignal(),
              blockEntity.getTextToCheck()).getMessages();

      FirebaseCrashlytics.getInstance().setCustomKey("blockName", blockEntity.getBlockName() != null ? blockEntity.getBlockName() : "null");
      // The replay is queued on the RecyclerView's message queue instead of running inside the
      // click's posted runnable.
      rView.post(() -> refreshMessages(list));
    }
  }


  /**
   * Expects activeActionView to be set, which onLessonStep does before calling this; the panel is
   * made visible if needed, then slides back to translation 0 over 100 ms.
   */
  private void showActionPanel() {
    if (activeActionView.getVisibility() != View.VISIBLE) {
      activeActionView.setVisibility(View.VISIBLE);
    }
    activeActionView.animate()
            .translationY(0)
            .setDuration(100)
            .start();
  }

  /**
   * The dialog can't be cancelled by tapping outside or pressing back, so its single button, which
   * restarts the app, is the only way to close it.
   */
  private void showErrorDialog() {
    Dialog errorDialog = new AlertDialog.Builder(getHostActivity())
            .setTitle("Упс, что-то сломалось :(")
            .setMessage("Если у вас хороший интернет, давайте попробуем починиться прямо сейчас?")
            .setPositiveButton("Yup!", this::restartApp)
            .create();
    errorDialog.setCanceledOnTouchOutside(false);
    errorDialog.setCancelable(false);
    errorDialog.show();
  }

  /**
   * Plays a prerecorded phrase when possible, otherwise speaks it through text-to-speech
   */
  private void speakOrPlay(String phrase, int level) {
    // With the recorded voice on, a local mp3 is tried first, then a download while online;
    // text-to-speech is used only offline or when the recorded voice is off.
    if (voiceEnabled) {
      if (LessonAudioManager.getInstance().playLocalMp3(phrase)) return;
      if (NetworkUtils.isOnline(VsApp.getAppContext())) {
        // Level 0 downloads only this phrase; any other level loads that lesson's audio, passing
        // the phrase along with it.
        if (level == 0) {
          LessonAudioManager.getInstance().loadMp3(phrase);
        } else {
          LessonAudioManager.getInstance().loadLessonsWith(level, realm, phrase);
        }
      } else {
        speak(phrase);
      }
    } else {
      speak(phrase);
    }
  }

  /**
   * QUEUE_FLUSH drops whatever is being spoken; API 21 and later use the four-argument overload,
   * older versions the deprecated three-argument one.
   */
  private void speak(String phrase) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, null, null);
    } else {//noinspection deprecation
      tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, null);
    }
  }

  /**
   * A stale drawing cache is destroyed first so the rebuilt one captures the current screen; the
   * bitmap is saved to the cache before the share fragment opens inside main_container_0.
   */
  private void shareScreenshot() {
    if (rootView.getDrawingCache() != null
            && !rootView.getDrawingCache().isRecycled()) {
      rootView.destroyDrawingCache();
    }
    rootView.buildDrawingCache();
    CacheFiles.saveBitmap(VsApp.getAppContext(), rootView.getDrawingCache(), "ssscnshttt.jpg");
    FragmentNavigator.replaceFragment(R.id.main_container_0, WowShareFragment.newInstance(), getChildFragmentManager(), true);
  }

  /**
   * Progress is backed up through the host activity; with no activity the backup is skipped and
   * only an event is logged.
   */
  void saveProgress(int progress) {
    Logger.log("Drivee", "saving: " + progress);
    // With no activity, the backup is skipped and only an event is logged.
    if (getHostActivity() != null) {
      ((VsMainActivity) getHostActivity()).saveDriveProgress(progress);
    } else {
      AnalyticsEvents.trackLostActivityOnBackup();
    }
  }

  /**
   * Same device lookup as queryMaxLevels, but the result goes to a ChatNumberFindCallback holding
   * the level to store.
   */
  void syncMaxLevel(int level) {
    ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("MaxLevels");
    String androidId = Settings.Secure.getString(VsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    parseQuery.whereEqualTo("userUUID", androidId);
    parseQuery.findInBackground(new ChatNumberFindCallback(level));
  }

  /**
   * On a successful query, an empty result creates a new MaxLevels object for this device, and an
   * existing record is overwritten only by a higher level: stored 5 with level 4 returns early,
   * with level 6 saves lastMax 6. A query error is only logged.
   */
  static void saveMaxLevel(int level, List<ParseObject> objects, ParseException e) {
      if (e == null) {
        Logger.log("maxess", "" + objects.size());
        ParseObject maxLevelObject;
        if (objects.size() == 0) {
          maxLevelObject = new ParseObject("MaxLevels");
          maxLevelObject.put("userUUID", Settings.Secure.getString(VsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        } else {
          // only a higher level replaces the stored maximum
          if (objects.get(0).getInt("lastMax") >= level) {
            return;
          }
          maxLevelObject = objects.get(0);
          Logger.log("maxess2", "" + maxLevelObject.getInt("lastMax"));
        }
        maxLevelObject.put("lastMax", level);
        maxLevelObject.saveInBackground();
      } else {
        Logger.log("maxess", e.getLocalizedMessage());
      }
  }

  /**
   * Counts as not subscribed only when the billing manager exists, is ready, and has null or no
   * purchased SKUs; no activity, a null manager or a manager not ready all yield true.
   */
  boolean hasSubscription() {
    if (getHostActivity() == null) return true;
    BillingManager billingManager = BillingManager.companion.getInstance();
    return !(billingManager != null && billingManager.isReady()
            && (billingManager.getPurchasedSkus() == null || billingManager.getPurchasedSkus().size() <= 0));
  }

  /**
   * The inherited confirmation is followed by the screenshot share.
   */
  @Override
  public void onConfirmed() {
    super.onConfirmed();
    shareScreenshot();
  }

  @Override
  public void onFavoriteAdded() {
    super.onFavoriteAdded();
    // The snackbar goes into the inherited field before it is shown.
    snackbar =
            Snackbar.make(rootView, "Сообщение добавлено в Избранное", Snackbar.LENGTH_SHORT);
    snackbar.show();
  }

  @Override
  public void onFavoriteRemoved() {
    super.onFavoriteRemoved();
    snackbar =
            Snackbar.make(rootView, "Сообщение удалено из Избранного", Snackbar.LENGTH_SHORT);
    snackbar.show();
  }

  @OnClick
  void buyFromToolbar() {
    // Opens the subscription screen and logs that it was opened from the toolbar.
    startActivity(SubscriptionActivity.createIntent(getContext(), true, true));
    AnalyticsEvents.trackBuySubsFromMenuShown();
  }

  /**
   * Menu resource that onCreateOptionsMenu inflates into the toolbar; it is chosen in onCreateView
   * and changed on advance, on the "briefly" item and in onText, each change followed by
   * invalidateOptionsMenu.
   */
  private int menuRes = R.menu.chat_menu2on;

  @Override
  public void setAutoSpeak(boolean state) {
    this.voiceEnabled = state;
  }

  @Override
  public void onTabSelected(int position) {
    // Only the first tab refreshes the subtitle, and only once the views are bound.
    if (position == 0 && rView != null) {
      toolbar.setSubtitle(getString(R.string.toolbar_subtitle_0, String.valueOf(blockNumber)));
    }
  }

  @Override
  public void onSpeedChanged(int value) {
    if (chatAdapter != null) {
      chatAdapter.setSpeedFactor(value);
    }
    if (layoutManager != null) {
      layoutManager.setSpeedFactor(value);
    }
  }

  /**
   * Unlike onImagePreview, nothing is downloaded here: the video opens only when the cached file
   * already exists.
   */
  public void openVideoFile(String localUrl) {
    File file = new File(CacheFiles.getImagesFolderWithSlash(getHostActivity())
            + FileNameUtils.prefixNumericPath(localUrl));
    if (!TextUtils.isEmpty(CacheFiles.getImagesFolderWithSlash(getHostActivity())
            + FileNameUtils.prefixNumericPath(localUrl))
            && file.exists()) {
      startActivity(VideoActivity.createIntent(getHostActivity(), CacheFiles.getImagesFolderWithSlash(getHostActivity())
              + FileNameUtils.prefixNumericPath(localUrl)));
    }
  }

  @Override
  public void onTextSizeChanged(int textSize) {
    if (chatAdapter != null) {
      chatAdapter.setTextSize(textSize);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ((VsMainActivity) getHost()).addAutoSpeakListener(this);
    ((VsMainActivity) getHost()).addChatActionListener(this);
    ((VsMainActivity) getHost()).addTextCallback(this);
    ((VsMainActivity) getHost()).addSpeechRateListener(this);
    ((VsMainActivity) getHost()).addChatScrollListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The tag is set before registering as the activity's tab listener.
    fragmentTag = "VsChat";
    ((VsMainActivity) getHost()).setTabListener(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    toolbar.getMenu().clear();
    toolbar.inflateMenu(menuRes);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main_0, container, false);
    unbinder = ButterKnife.bind(this, view);

    // This fragment's own Realm instance, closed in onDestroy, so a new view keeps it; activityRealm
    // below belongs to the activity and is not closed here.
    if (realm == null) realm = Realm.getDefaultInstance();

    setHasOptionsMenu(true);

    ((VsMainActivity) getHostActivity()).setToolbar(toolbar);

    // Created once per fragment; onInit chooses the locale after the engine is ready.
    if (tts == null) tts = new TextToSpeech(getHostActivity(), this);


    layoutManager = new SmoothLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);

    rView.setLayoutManager(layoutManager);
    // The activity's Realm is used to read the profile, the saved chat order and the restored
    // block.
    Realm activityRealm = ((VsMainActivity) getHostActivity()).realm;

    UserProfile user = activityRealm.where(UserProfile.class).findFirst();
    currentLevel = user.getCurrentLevel();
    if (voiceEnabled)
      LessonAudioManager.getInstance()
              .loadLessons(currentLevel, realm);

    queryMaxLevels();

    // Level 1 gets chat_menu and any higher level gets chat_menu2on.
    menuRes = currentLevel < 2 ? R.menu.chat_menu : R.menu.chat_menu2on;
    // The subtitle starts at the level, e.g. level 5 shows 5.
    blockNumber = currentLevel;
    toolbar.setSubtitle(getString(R.string.toolbar_subtitle_0, String.valueOf(currentLevel)));

    RealmQuery<ChatOrderRecord> orderRecordQuery = activityRealm.where(ChatOrderRecord.class);
    orderRecordQuery.sort("chatOrder");

    RealmResults<ChatOrderRecord> orderRecords = orderRecordQuery.findAll();

    BlockEntity chatBlock = null;

    // A saved chat is restored: the record with the highest chatOrder names the current block,
    // that block's non-user records are saved through ConversationSaver, all records prefill the
    // adapter and the list scrolls to the last one.
    if (orderRecords.size() != 0) {
      String currentBlockName = orderRecords.get(orderRecords.size() - 1).getBlockName();

      RealmQuery<ChatOrderRecord> subQuery = orderRecords.where();
      subQuery.equalTo("blockName", currentBlockName);
      subQuery.notEqualTo("conversationType", "user");

      RealmResults<ChatOrderRecord> chatMessageList = subQuery.findAll();
      ConversationSaver.save(realm, chatMessageList);


      RealmQuery<BlockEntity> blockQuery = ((VsMainActivity) getHostActivity()).realm.where(BlockEntity.class);
      blockQuery.equalTo("blockName", currentBlockName);
      chatBlock = blockQuery.findFirst();

      chatAdapter = new ChatAdapter(getHostActivity(), ChatMessage.fromResults(orderRecords));
      rView.scrollToPosition(orderRecords.size() - 1);

    } else {
      // With no saved chat, the current level's start block is replayed into an empty adapter.
      RealmQuery<BlockEntity> blockQuery = realm.where(BlockEntity.class);
      blockQuery.equalTo("blockName", BlockParser.formatStartMarker(currentLevel));
      chatBlock = blockQuery.findFirst();


      chatAdapter = new ChatAdapter(getHostActivity());
    }

    Logger.log("4442xo", (realm == null) + " ; " + (chatBlock == null));
    // Without a block, levels below 41 get a toast and higher ones the restart dialog, and the
    // early return skips attaching the adapter, styling the buttons and moving the panels
    // offscreen.
    if (chatBlock == null) {
      if (currentLevel < 41) {
        Toast.makeText(getContext(), "Упс, что-то сломалось :(\nНо вы не волнуйтесь, мы обязательно починим!", Toast.LENGTH_LONG).show();
      } else {
        showErrorDialog();
      }
      AnalyticsEvents.trackLessonOpenCrash(currentLevel, false);
      return view;
    } else {
      ArrayList<ChatMessage> list = BlockParser.parse(chatBlock.getTextBlock(),
              chatBlock.getBlockType(),
              chatBlock.getBlockName(),
              chatBlock.getNextLeftBlock(),
              chatBlock.getNextRightBlock(),
              chatBlock.getNextLeftButtonName(),
              chatBlock.getNextRightButtonName(),
              chatBlock.getLessonNumber(),
              chatBlock.getSpecialSignal(),
              chatBlock.getTextToCheck()).getMessages();
      // Listeners and the adapter are attached before the replay starts so its events reach
      // chatListener.
      chatAdapter.setEventListener(chatListener);
      chatAdapter.setFavoriteListener(this);
      rView.setAdapter(chatAdapter);
      FirebaseCrashlytics.getInstance().setCustomKey("blockName", chatBlock.getBlockName() != null ? chatBlock.getBlockName() : "null");
      chatAdapter.startReplay(realm, list, rView);
    }

    lessonUpdater.updateSilently(realm, false);


    btToLeftBlock.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_shape_user_chat_chooseanswer));
    btToRightBlock.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_shape_user_chat_chooseanswer));
    btToNextLesson.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_shape_new_lesson));

    ((AppCompatTextView) menuSubsItem).setTextColor(ContextCompat.getColor(VsApp.getAppContext(), ThemeUtils.getSubsTextColor()));
    menuSubsItem.setBackground(DrawableUtils.getDrawable(getContext(), ThemeUtils.getSubsBackground()));

    // Panels start below their own height so the first showActionPanel slides them up into view.
    hideViewsOffscreen(viewActionTwoButtons, viewActionInputText, viewActionNextLesson);

    return view;
  }

  @Override
  public void onDestroy() {
    if (chatAdapter != null) {
      chatAdapter.cancelPending();
    }
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }

    if (realm != null) {
      realm.close();
    }

    super.onDestroy();
  }

  @Override
  public void onDetach() {
    ((VsMainActivity) getHost()).removeAutoSpeakListener(this);
    ((VsMainActivity) getHost()).removeChatActionListener(this);
    ((VsMainActivity) getHost()).removeTextCallback(this);
    ((VsMainActivity) getHost()).removeSpeechRateListener(this);
    ((VsMainActivity) getHost()).removeChatScrollListener(this);
    super.onDetach();
  }

  @Override
  public void onInit(int status) {
    boolean isMainLocaleSet;
    boolean isEnglishLocaleSet;
    String warning = "TTS";
    String language = "US";
    int result;
    if (status == TextToSpeech.SUCCESS) {
      result = tts.isLanguageAvailable(Locale.US);
      isMainLocaleSet = !(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED);
      if (!isMainLocaleSet) {
        AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), "US", false);
        result = tts.isLanguageAvailable(Locale.ENGLISH);
        isEnglishLocaleSet = !(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED);
        if (!isEnglishLocaleSet) {
          AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), "ENGLISH", false);
          language = "UK";
          result = tts.isLanguageAvailable(Locale.UK);
          boolean isBritishLocaleSet = !(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED);
          if (!isBritishLocaleSet) {
            AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), language, false);
            return;
          } else {
            tts.setLanguage(Locale.UK);
          }
        } else {
          tts.setLanguage(Locale.ENGLISH);
        }
      } else {
        tts.setLanguage(Locale.US);
      }
      tts.setSpeechRate(AppSettings.getSpeechRate());
    } else {
      Logger.log(warning, "Initilization Failed!");
      AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(status, true), "US", true);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_briefly) {
      hideActionPanel();
      toolbar.setSubtitle(getString(R.string.toolbar_subtitle_0, String.valueOf(blockNumber)));
      chatAdapter.addNextLesson(rView);
      menuRes = R.menu.chat_menu_briefly_already_clicked;
      //noinspection ConstantConditions
      getHostActivity().invalidateOptionsMenu();
      AnalyticsEvents.trackKorocheClicked();
      return true;
    } else if (id == R.id.menu_wow) {
      shareScreenshot();
      AnalyticsEvents.trackWowClicked(currentLevel);
      return true;
    } else if (id == R.id.menu_to_archive) {
      FragmentNavigator.replaceFragment(R.id.main_container_0, VsArchiveFragment.newInstance(currentLevel)
              , getChildFragmentManager(), true);
      AnalyticsEvents.trackArchivePageShown();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setLoading(boolean isLoading) {
    // Hiding also resets the bar and label to 0, so the next download starts from zero.
    if (isLoading) {
      viewProgress.setVisibility(View.VISIBLE);
    } else {
      viewProgress.setVisibility(View.GONE);
      pbProgress.setProgress(0);
      tvProgress.setText(getString(R.string.loading_percentage, "0"));
    }
  }

  @Override
  public void showProgress(String progress) {
    // The progress must be a decimal integer string such as "45", otherwise Integer.parseInt
    // throws NumberFormatException.
    pbProgress.setProgress(Integer.parseInt(progress));
    tvProgress.setText(getString(R.string.loading_percentage, progress));
  }

  @Override
  public void setSpeechRate(float speechRate) {
    // Applies only once the engine exists, i.e. after onCreateView.
    if (tts != null) {
      tts.setSpeechRate(speechRate);
    }
  }

  @Override
  public void onText(String text) {
    if (currentLevel >= 2) {
      boolean isSubsBtnVisible = text.equals("");
      menuSubsItem.setVisibility(isSubsBtnVisible ? View.VISIBLE : View.GONE);
      if (getHostActivity() != null) {
        menuRes = isSubsBtnVisible ? R.menu.chat_menu_briefly_already_clicked : R.menu.chat_menu2on;
        getHostActivity().invalidateOptionsMenu();
      }
    }
  }

  @Override
  public void showResult(String message) {
  }
}

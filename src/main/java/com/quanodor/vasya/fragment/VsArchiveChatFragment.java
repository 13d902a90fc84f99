/*
 * Replays an archived lesson as a chat. When the view is created, it takes the starting block from
 * Realm, either the lesson's start marker or the block name saved in ArchiveState, and with the
 * saved name it also restores the earlier messages. BlockParser parses that block and
 * ChatAdapter.startReplay shows its messages. The adapter reports each question step to
 * eventListener, which slides in one of three bottom panels; the user's choice or typed answer is
 * added as a message, and loadBlock fetches and replays the next block. Message changes and the
 * lesson name flow back into ArchiveState, and voice uses lesson audio when available, falling
 * back to TextToSpeech.
 */
package com.quanodor.vasya.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.SplashActivity;
import com.quanodor.vasya.activity.VideoActivity;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.ChatAdapter;
import com.quanodor.vasya.adapter.SmoothLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AnalyticsEvents;
import unnamed.ArchiveState;
import unnamed.AppSettings;
import unnamed.AutoPlayListener;
import unnamed.AutoSpeakListener;
import unnamed.BlockEntity;
import unnamed.BlockParser;
import unnamed.CacheFiles;
import unnamed.ChatActionListener;
import unnamed.ChatInputListener;
import unnamed.ChatMessage;
import unnamed.ChatScrollListener;
import unnamed.DrawableUtils;
import unnamed.FileNameUtils;
import unnamed.FragmentNavigator;
import unnamed.ItemLoader;
import unnamed.LessonAudioManager;
import unnamed.Logger;
import unnamed.MediaDownloader;
import unnamed.NetworkUtils;
import unnamed.SimpleTextWatcher;
import unnamed.SpeechRateListener;
import unnamed.TtsErrorMapper;

/**
 * Registers with VsMainActivity as four kinds of listener between onAttach and onDetach, and
 * receives TextToSpeech.OnInitListener callbacks so speech setup runs once the engine created in
 * onCreateView is ready.
 */
public class VsArchiveChatFragment extends ShareSnackbarFragment implements TextToSpeech.OnInitListener
        , ChatInputListener, AutoSpeakListener, ChatActionListener, SpeechRateListener
        , ChatScrollListener, AutoPlayListener {

    /**
     * Progress bar, percentage text and their container, driven by setLoading and showProgress.
     */
    @BindView(R.id.pbProgress)
    public ProgressBar pbProgress;
    @BindView(R.id.tvProgress)
    public TextView tvProgress;
    @BindView(R.id.viewProgress)
    public View viewProgress;
    @BindView(R.id.rView)
    RecyclerView rView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.main_container_0)
    View rootView;
    @BindString(R.string.caption_level_end)
    String captionLevelEnd;
    /**
     * Action area whose clicks are consumed by interceptFakeClick.
     */
    @BindView(R.id.viewAction)
    View viewAction;
    /**
     * This panel and the next two take turns as actionView; each is moved down by its own height
     * and slides in or out by translation, not by visibility.
     */
    @BindView(R.id.viewActionTwoButtons)
    View viewActionTwoButtons;
    @BindView(R.id.viewActionInputText)
    View viewActionInputText;
    @BindView(R.id.viewActionNextLesson)
    View viewActionNextLesson;
    @BindView(R.id.btToNextLesson)
    Button btToNextLesson;
    @BindView(R.id.btToLeftBlock)
    Button btToLeftBlock;
    @BindView(R.id.btToRightBlock)
    Button btToRightBlock;
    @BindView(R.id.btActionSend)
    ImageButton btActionSend;
    @BindView(R.id.etActionSend)
    EditText etActionSend;
    /**
     * Read from the arguments in onCreateView; used for the subtitle, the start marker lookup,
     * audio loading and crash reports.
     */
    int lessonNumber;
    SmoothLayoutManager layoutManager;
    MediaDownloader mediaDownloader;
    Handler handler = new Handler();
    /**
     * Panel chosen by the latest onLessonStep; hideActionView and showActionView animate it, so it
     * must be set before either runs.
     */
    View actionView;
    /**
     * Messages from ItemLoader that nextLesson adds one at a time, indexed by cycleIndex.
     */
    List<ChatMessage> chatItems;
    /**
     * Position in chatItems; advanceCycleIndex wraps it from 5 back to 0, so chatItems needs at
     * least six entries.
     */
    int cycleIndex = 0;
    /**
     * Replay callbacks from ChatAdapter: voice playback, image preview, toolbar subtitle changes,
     * and the question steps that move the chat from block to block.
     */
    ChatAdapter.EventListener eventListener = new ChatAdapter.EventListener() {
        @Override
        public void onVoicePlay(String blockName) {
            speakOrPlay(blockName, lessonNumber);
        }

        @Override
        public void onImagePreview(String url) {
            // The cached path is the images directory plus the url passed through
            // FileNameUtils.prefixNumericPath; an absent file is downloaded rather than opened,
            // and a later tap opens it once it exists.
            File screenshot = new File(CacheFiles.getImagesDirWithSlash(getHostActivity()) + FileNameUtils.prefixNumericPath(url));
            if (!screenshot.exists()) {
                mediaDownloader.download(url, FileNameUtils.prefixNumericPath(url));
            } else {
                if (!TextUtils.isEmpty(CacheFiles.getImagesDirWithSlash(getHostActivity()) + FileNameUtils.prefixNumericPath(url)))
                    startActivity(VideoActivity.createIntent(
                            getHostActivity(),
                            CacheFiles.getImagesDirWithSlash(getHostActivity()) + FileNameUtils.prefixNumericPath(url)));
            }
        }

        @Override
        public void onMessageShown() {
            // Puts the archive subtitle with the lesson number back once a message appears,
            // replacing the R.string.typing_stub subtitle that onTypingDone sets.
            toolbar.setSubtitle(
                    getString(R.string.toolbar_subtitle_archive, String.valueOf(lessonNumber))
            );
        }

        @Override
        public void onTypingDone() {
            toolbar.setSubtitle(R.string.typing_stub);
        }

        @Override
        public void onLessonStep(String questionInput, String questionId, String blockA, String
                blockB, String answA, String answB, int level, String id, String expectedAnswer) {
            // NEXTLESSON and INPUTTEXT pick their own panels; any other value gets the two answer
            // buttons labelled answA and answB.
            switch (questionInput) {
                case "NEXTLESSON":
                    actionView = viewActionNextLesson;
                    btToNextLesson.setText(captionLevelEnd);
                    // Listeners are reassigned on every step, so each click acts on the current
                    // step's arguments.
                    btToNextLesson.setOnClickListener(view -> nextLesson(view));
                    break;
                case "INPUTTEXT":
                    actionView = viewActionInputText;
                    // The field is emptied and send disabled, and the watcher enables send only
                    // while the text is non-empty, so an empty answer cannot be sent.
                    etActionSend.setText("");
                    btActionSend.setEnabled(false);
                    etActionSend.addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            btActionSend.setEnabled(s.length() > 0);
                        }
                    });
                    // A click passes this step's expected answer and both target blocks on to
                    // sendInput.
                    btActionSend.setOnClickListener(view -> sendInput(questionId, level, expectedAnswer, blockA, blockB, view));
                    break;
                default:
                    actionView = viewActionTwoButtons;
                    btToLeftBlock.setText(answA);
                    btToRightBlock.setText(answB);
                    // The button's answer text becomes the message and its block is loaded next.
                    btToLeftBlock.setOnClickListener(view -> onLeftBlockClick(answA, questionId, level, blockA, view));
                    btToRightBlock.setOnClickListener(view -> onRightBlockClick(answB, questionId, level, blockB, view));
                    break;
            }
            showActionView();
        }

        private void onLeftBlockClick(String answA, String questionId, int level, String blockName, View view) {
            // The panel slides out first; posting defers adding the message and loading the block
            // until after the click handler returns.
            hideActionView();
            handler.post(() -> addMessageAndLoadLeft(answA, questionId, level, blockName));
        }

        private void onRightBlockClick(String answB, String questionId, int level, String blockName, View view) {
            hideActionView();
            handler.post(() -> addMessageAndLoadRight(answB, questionId, level, blockName));
        }

        private void sendInput(String questionId, int level, String expectedAnswer, String blockA, String blockB, View view) {
            // The text is read before the keyboard is hidden and the field cleared; the posted
            // task uses this copy.
            String inputText = etActionSend.getText().toString();
            ((VsMainActivity) getHostActivity()).hideKeyboard(getHostActivity());
            etActionSend.clearFocus();
            etActionSend.clearComposingText();
            hideActionView();
            handler.post(() -> addAnsweredMessage(inputText, questionId, level, expectedAnswer, blockA, blockB));
        }

        private void addMessageAndLoadLeft(String answA, String questionId, int level, String blockName) {
            // The chosen answer is stored as a user message through this fragment's realm before
            // the next block is looked up.
            chatAdapter.addMessage(realm, ChatMessage.create(answA, questionId, level), rView);
            loadBlock(blockName);
        }

        private void addMessageAndLoadRight(String answB, String questionId, int level, String blockName) {
            chatAdapter.addMessage(realm, ChatMessage.create(answB, questionId, level), rView);
            loadBlock(blockName);
        }

        // A case-insensitive match with the expected answer loads blockA, a mismatch loads blockB,
        // and a null expected answer always loads blockA.
        private void addAnsweredMessage(String inputText, String questionId, int level, String expectedAnswer, String blockA, String blockB) {
            // The typed text is added as a message whatever the branch chosen below.
            chatAdapter.addMessage(realm, ChatMessage.create(inputText, questionId, level), rView);
            if (expectedAnswer != null) {
                loadBlock(!inputText.equalsIgnoreCase(expectedAnswer) ? blockB : blockA);
            } else {
                loadBlock(blockA);
            }
        }

        private void nextLesson(View view) {
            // Adds the current chatItems entry and advances the index; unlike the other steps, no
            // block is loaded here.
            chatAdapter.addMessage(realm, chatItems.get(cycleIndex), rView);
            advanceCycleIndex();
        }
    };
    private TextToSpeech textToSpeech;
    ChatAdapter chatAdapter;
    /**
     * Saves the adapter's current messages and lesson name to ArchiveState, which onCreateView
     * reads back to resume a replay.
     */
    private ChatAdapter.MessagesListener messagesListener = new ChatAdapter.MessagesListener() {
        @Override
        public void onMessagesChanged(List<ChatMessage> messages) {
            archiveState.saveMessages(messages);
        }

        @Override
        public void onLessonName(String name) {
            archiveState.saveLessonName(name);
        }
    };
    Realm realm;
    ArchiveState archiveState;

    public VsArchiveChatFragment() {
        // Enables the options menu so onCreateOptionsMenu runs and clears the toolbar's items.
        setHasOptionsMenu(true);
        fragmentTag = "VsArchiveChat";
    }

    /**
     * The lesson number travels in the arguments Bundle under "vsLN", which Android keeps when the
     * fragment is recreated.
     */
    public static VsArchiveChatFragment newInstance(int lessonNumber) {
        VsArchiveChatFragment f = new VsArchiveChatFragment();
        Bundle args = new Bundle();
        args.putInt("vsLN", lessonNumber);
        f.setArguments(args);
        return f;
    }

    private void advanceCycleIndex() {
        // For example, 4 becomes 5 and 5 becomes 0.
        cycleIndex = cycleIndex == 5 ? 0 : cycleIndex + 1;
    }

    @Override
    public void onAttach(Context context) {
        // Each registration has a matching removal in onDetach; the host must be a VsMainActivity
        // or the cast throws ClassCastException.
        super.onAttach(context);
        ((VsMainActivity) getHost()).addAutoSpeakListener(this);
        ((VsMainActivity) getHost()).addChatActionListener(this);
        ((VsMainActivity) getHost()).addSpeechRateListener(this);
        ((VsMainActivity) getHost()).addChatScrollListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the toolbar's items and inflates none, so this screen shows no menu entries.
        toolbar.getMenu().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archive_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Realm owned by this fragment for loadBlock and adapter writes, closed in onDestroy; the
        // first-block lookup below goes through the activity's realm instead.
        realm = Realm.getDefaultInstance();
        // Falls back to lesson 1 when the key is missing; getArguments must be non-null, which
        // newInstance ensures.
        lessonNumber = getArguments().getInt("vsLN", 1);
        // Preloads lesson audio only while voice is on; speakOrPlay requests single files later.
        if (voiceEnabled)
            LessonAudioManager.getInstance().loadLessonsFrom(lessonNumber, realm);

        toolbar.setSubtitle(getString(R.string.toolbar_subtitle_archive, String.valueOf(lessonNumber)));
        toolbar.setNavigationOnClickListener(this::navigateBack);
        chatItems = ItemLoader.load();
        ((VsMainActivity) getHostActivity()).setToolbar(toolbar);
        ((VsMainActivity) getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The engine starts asynchronously and calls onInit on this fragment, which is the only
        // place a language and the saved rate are applied.
        textToSpeech = new TextToSpeech(getHostActivity(), this);
        layoutManager = new SmoothLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        rView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(getHostActivity(), true);

        BlockEntity firstBlock = null;
        // A null pending block means no saved replay, so the lesson's start marker is used;
        // otherwise the saved messages are restored and the saved block name is looked up.
        if (archiveState.getPendingBlock() == null) {
            RealmQuery<BlockEntity> blockQuery = ((VsMainActivity) getHostActivity())
                    .realm.where(BlockEntity.class);
            blockQuery.equalTo("blockName", BlockParser.formatStartMarker(lessonNumber));
            firstBlock = blockQuery.findFirst();
            if (firstBlock == null) {
                // A missing start block shows a toast for lessons below 41 and the restart dialog
                // from 41 up; both paths report a crash and return before the adapter is attached
                // and the panels are moved down.
                if (lessonNumber < 41) {
                    Toast.makeText(getContext(), "Упс, что-то сломалось :(\nНо вы не волнуйтесь, мы обязательно починим!"
                            , Toast.LENGTH_LONG).show();
                } else {
                    showErrorDialog();
                }
                AnalyticsEvents.trackLessonOpenCrash(lessonNumber, true);
                return view;
            }
        } else {
            chatAdapter.setMessages(archiveState.getMessages(), rView);
            RealmQuery<BlockEntity> blockQuery = ((VsMainActivity) getHostActivity())
                    .realm.where(BlockEntity.class);
            blockQuery.equalTo("blockName", archiveState.getBlockName());
            firstBlock = blockQuery.findFirst();
            // A saved block name that no longer exists offers the restart dialog, as a missing
            // next block does.
            if (firstBlock == null) {
                showErrorDialog();
                AnalyticsEvents.trackLessonOpenCrash(lessonNumber, true);
                return view;
            }
        }

        // The block's texts are passed in the order BlockParser.parse expects.
        ArrayList<ChatMessage> messages = BlockParser.parse(firstBlock.getTextBlock(),
                firstBlock.getBlockType(), firstBlock.getBlockName(), firstBlock.getNextLeftBlock(),
                firstBlock.getNextRightBlock(), firstBlock.getNextLeftButtonName(),
                firstBlock.getNextRightButtonName(), firstBlock.getLessonNumber(), firstBlock.getSpecialSignal(),
                firstBlock.getTextToCheck()).getMessages();

        // Listeners are attached before startReplay so the replay's callbacks reach this fragment.
        chatAdapter.setEventListener(eventListener);
        chatAdapter.setMessagesListener(messagesListener);
        chatAdapter.setFavoriteListener(this);
        rView.setAdapter(chatAdapter);
        // Records the current block name for crash reports, writing the literal "null" when it is
        // absent; loadBlock updates it for each later block.
        FirebaseCrashlytics.getInstance().setCustomKey("archiveBlockName",
                firstBlock.getBlockName() != null ? firstBlock.getBlockName() : "null");
        chatAdapter.startReplay(realm, messages, rView);
        btToLeftBlock.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_shape_user_chat_chooseanswer));
        btToRightBlock.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_shape_user_chat_chooseanswer));
        btToNextLesson.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.vd_shape_new_lesson));
        // Moves every panel down by its own height so all start out of place until showActionView
        // animates the chosen one back to zero.
        hideViews(viewActionTwoButtons, viewActionInputText, viewActionNextLesson);
        return view;
    }

    private void navigateBack(View view) {
        getHostActivity().onBackPressed();
    }

    private void hideActionView() {
        // Slides the panel down by its height over 100 ms; its visibility is left unchanged.
        actionView.animate()
                .translationY(actionView.getHeight())
                .setDuration(100)
                .start();
    }

    private void showActionView() {
        // Visibility is forced on in case the panel is not VISIBLE, then it animates back to
        // translation zero.
        if (actionView.getVisibility() != View.VISIBLE)
            actionView.setVisibility(View.VISIBLE);
        actionView.animate().translationY(0).setDuration(100).start();
    }

    private void hideViews(final View... views) {
        for (View view : views) {
            // Posting waits for layout, so getHeight returns the measured height rather than 0.
            view.post(() -> {
                Logger.log("actionn", "hidden = " + view.getHeight());
                view.setTranslationY(view.getHeight());
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending adapter work, stops and releases speech, then closes the Realm opened in
        // onCreateView; each is null-checked because onCreateView may not have run.
        if (chatAdapter != null) chatAdapter.cancelPending();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Removes the four listeners added in onAttach.
     */
    @Override
    public void onDetach() {
        ((VsMainActivity) getHost()).removeAutoSpeakListener(this);
        ((VsMainActivity) getHost()).removeChatActionListener(this);
        ((VsMainActivity) getHost()).removeSpeechRateListener(this);
        ((VsMainActivity) getHost()).removeChatScrollListener(this);
        super.onDetach();
    }

    @Override
    public void onInit(int status) {
        // Tries US English, then Locale.ENGLISH, then UK English, sets the first one the engine
        // reports available with the saved speech rate, and returns. Each unavailable locale is
        // reported; if all three fail, the final line reports UK a second time, and an engine
        // start failure sends one report with language "US". For example, with US missing and
        // English present, one US error is reported and Locale.ENGLISH is set.
        String language = "US";
        boolean engineNotSupported = false;
        String error = "";

        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.isLanguageAvailable(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                //choose other language
                error = TtsErrorMapper.toErrorMessage(result, false);
                AnalyticsEvents.trackTtsError(error, language, engineNotSupported);
                result = textToSpeech.isLanguageAvailable(Locale.ENGLISH);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    error = TtsErrorMapper.toErrorMessage(result, false);
                    AnalyticsEvents.trackTtsError(error, "ENGLISH", engineNotSupported);
                    result = textToSpeech.isLanguageAvailable(Locale.UK);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        error = TtsErrorMapper.toErrorMessage(result, false);
                        language = "UK";
                    } else {
                        textToSpeech.setLanguage(Locale.UK);
                        textToSpeech.setSpeechRate(AppSettings.getSpeechRate());
                        return;
                    }
                } else {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                    textToSpeech.setSpeechRate(AppSettings.getSpeechRate());
                    return;
                }
            } else {
                textToSpeech.setLanguage(Locale.US);
                textToSpeech.setSpeechRate(AppSettings.getSpeechRate());
                return;
            }
        } else {
            engineNotSupported = true;
            Logger.log("TTS", "Initilization Failed!");
            error = TtsErrorMapper.toErrorMessage(status, engineNotSupported);
        }
        AnalyticsEvents.trackTtsError(error, language, engineNotSupported);
    }

    @Override
    public void showResult(String newTitle) {
    }

    @Override
    public void onConfirmed() {
        super.onConfirmed();
        // Once the base class has handled the confirmation, a screenshot of the screen is shared.
        shareScreenshot();
    }

    @Override
    public void onFavoriteAdded() {
        super.onFavoriteAdded();
        // Confirms the change with a short snackbar on rootView, kept in the inherited snackbar
        // field.
        snackbar = Snackbar.make(rootView, "Сообщение добавлено в Избранное", Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void onFavoriteRemoved() {
        super.onFavoriteRemoved();
        snackbar = Snackbar.make(rootView, "Сообщение удалено из Избранного", Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    private void shareScreenshot() {
        // Any existing drawing cache is discarded first so buildDrawingCache captures the current
        // screen rather than an older bitmap.
        if (rootView.getDrawingCache() != null &&
                !rootView.getDrawingCache().isRecycled()) {
            rootView.destroyDrawingCache();
        }
        rootView.buildDrawingCache();
        // The bitmap is saved under a fixed file name, then WowShareFragment replaces the contents
        // of main_container_0 through the child fragment manager.
        CacheFiles.saveBitmap(VsApp.getAppContext(), rootView.getDrawingCache(), "ssscnshttt.jpg");
        FragmentNavigator.replaceFragment(R.id.main_container_0, WowShareFragment.newInstance(), getChildFragmentManager(), true);
    }

    @Override
    public void onSpeedChanged(int speedFactor) {
        // The speed factor goes to both the adapter and the layout manager; either is null before
        // onCreateView.
        if (chatAdapter != null) chatAdapter.setSpeedFactor(speedFactor);
        if (layoutManager != null) layoutManager.setSpeedFactor(speedFactor);
    }

    /**
     * Looks up the next block by name in this fragment's realm; a missing block shows the restart
     * dialog and reports a crash instead of replaying anything.
     */
    private void loadBlock(String nextBlockName) {
        RealmQuery<BlockEntity> blockQuery = realm.where(BlockEntity.class);
        blockQuery.equalTo("blockName", nextBlockName);
        BlockEntity block = blockQuery.findFirst();

        if (block == null) {
            showErrorDialog();
            AnalyticsEvents.trackLessonOpenCrash(lessonNumber, true);
            return;
        }

        List<ChatMessage> messages = BlockParser.parse(block.getTextBlock(),
                block.getBlockType(), block.getBlockName(), block.getNextLeftBlock(),
                block.getNextRightBlock(), block.getNextLeftButtonName(),
                block.getNextRightButtonName(), block.getLessonNumber(), block.getSpecialSignal(), block.getTextToCheck()).getMessages();
        FirebaseCrashlytics.getInstance()
                .setCustomKey("archiveBlockName", block.getBlockName() != null ? block.getBlockName() : "null");
        // Replay is posted to the RecyclerView, so it starts after the current message-queue task
        // finishes.
        rView.post(() -> renderMessages(messages));
    }

    private void showErrorDialog() {
        Dialog dialog = new AlertDialog.Builder(getHostActivity())
                .setTitle("Упс, что-то сломалось :(")
                .setMessage("Если у вас хороший интернет, давайте попробуем починиться прямо сейчас?")
                .setPositiveButton("Yup!", (dialogInterface, which) -> {
                    restartApp(dialogInterface, which);
                }).create();
        // Neither back nor an outside touch dismisses the dialog, so the restart button is the
        // only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void restartApp(DialogInterface dialog, int which) {
        AnalyticsEvents.trackLessonOpenCrashUserForcedToUpdate(lessonNumber);
        dialog.dismiss();
        // The clear-task flags start SplashActivity as the root of a new task with nothing behind
        // it; the lesson number goes along as an extra.
        Intent i = new Intent(getContext(), SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("vs_fix_me_number", lessonNumber);
        startActivity(i);
    }

    private void renderMessages(List<ChatMessage> messages) {
        chatAdapter.startReplay(realm, messages, rView);
    }

    @Override
    public void setLoading(boolean show) {
        // Hiding also resets the bar and the percentage text to 0, so the next load starts from
        // zero.
        if (show) {
            viewProgress.setVisibility(View.VISIBLE);
        } else {
            viewProgress.setVisibility(View.GONE);
            pbProgress.setProgress(0);
            tvProgress.setText(getString(R.string.loading_percentage, "0"));
        }
    }

    @Override
    public void showProgress(String progress) {
        // progress must be an integer string, or Integer.parseInt throws NumberFormatException.
        pbProgress.setProgress(Integer.parseInt(progress));
        tvProgress.setText(getString(R.string.loading_percentage, progress));
    }

    /**
     * With voice off, TextToSpeech reads the text. With voice on, a local mp3 is played if
     * playLocalMp3 reports success; otherwise, when online, audio is requested through loadMp3 for
     * lesson 0 or loadLessonsWith for other lessons, and when offline TextToSpeech reads it.
     */
    private void speakOrPlay(String message, int lessonNumber) {
        if (!voiceEnabled) {
            speak(message);
            return;
        }
        if (LessonAudioManager.getInstance().playLocalMp3(message)) return;
        if (NetworkUtils.isOnline(VsApp.getAppContext())) {
            if (lessonNumber == 0) LessonAudioManager.getInstance().loadMp3(message);
            else
                LessonAudioManager.getInstance().loadLessonsWith(lessonNumber, realm, message);
        } else speak(message);
    }

    private void speak(String message) {
        // Uses the four-argument speak from API 21 and the three-argument form below it;
        // QUEUE_FLUSH drops anything still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void setAutoSpeak(boolean autoSpeak) {
        // Sets the inherited voiceEnabled flag that speakOrPlay reads; audio preloading already
        // started in onCreateView is unaffected.
        this.voiceEnabled = autoSpeak;
    }

    // Consumes clicks on the action area so they do not reach the views below it.
    @OnClick(R.id.viewAction)
    void interceptFakeClick() {

    }

    public void onVideoClicked(String videoPath) {
        // Resolves the file as onImagePreview does but never downloads it; a missing file makes
        // the click do nothing.
        String videoPathToPlay = CacheFiles.getImagesDirWithSlash(getHostActivity()) + FileNameUtils.prefixNumericPath(videoPath);
        File videoFile = new File(videoPathToPlay);
        if (TextUtils.isEmpty(videoPathToPlay) || !videoFile.exists())
            return;
        startActivity(VideoActivity.createIntent(getHostActivity(), videoPathToPlay));
    }

    @Override
    public void onTextSizeChanged(int textSize) {
        // Null-checked because the adapter exists only after onCreateView.
        if (chatAdapter != null) chatAdapter.setTextSize(textSize);
    }

    @Override
    public void setSpeechRate(float speechRate) {
        // Applies at once to the running engine; onInit applies the rate from AppSettings again
        // when it sets a language.
        if (textToSpeech != null)
            textToSpeech.setSpeechRate(speechRate);
    }
}

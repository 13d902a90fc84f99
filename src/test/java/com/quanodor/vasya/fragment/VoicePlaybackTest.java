/*
 * Tests voice playback from a chat bubble and from a practice card in VsMainActivity, with the
 * firebase.storage.dir property pointing storage at a temporary folder. setUp seeds a Realm with a
 * level-7 profile and a lesson-0 card whose voiced phrase is Good morning; chatLesson adds lesson
 * 7's block with a speech-tagged phrase. launch starts the activity and installs a
 * LessonAudioManager listener that sets played when a clip completes. await polls, because
 * downloads and playback run on threads of their own. clip() names the cache file a phrase is
 * looked up under, and writeMp3 writes a short playable clip into the cache, a zip or storage.
 */
package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.BlockEntity;
import unnamed.CacheFiles;
import unnamed.ChatOrderRecord;
import unnamed.ExerciseProgress;
import unnamed.LessonAudioManager;
import unnamed.UserProfile;

/**
 * J13: a voiced chat bubble or a practice card's speaker plays the phrase's clip, fetched from
 * storage (the local stand-in serving a temporary folder) when it is missing, or speaks it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlaybackTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private Realm realm;
    private ActivityController<VsMainActivity> controller;
    /**
     * Set only by the player listener; JUnit makes a new instance for each test, so it starts
     * false every time.
     */
    private boolean played;

    @Before
    public void setUp() {
        // Set before anything reads it and cleared in tearDown, so no other test sees this folder.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        AppSettings.init(RuntimeEnvironment.getApplication());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("voice-test.realm").build());
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(BlockEntity.class);
            r.delete(ChatOrderRecord.class);
            r.delete(ExerciseProgress.class);
            UserProfile profile = new UserProfile();
            // Level 7 matches the lesson number of the block that chatLesson stores.
            profile.setCurrentLevel(7);
            r.insertOrUpdate(profile);
            // a practice card of lesson 0, whose clip is a single mp3
            r.insertOrUpdate(new ExerciseProgress("e0", "c", "Как сказать «дом»?", "car; house; tree; cat", "house",
                    "", "Good morning", "", "FourAnswersText", "", 0, 5, 1, 1, 1, 1, 1.0f));
        });
    }

    @After
    public void tearDown() {
        // Relies on launch having built the controller; each test calls it.
        controller.pause().stop().destroy();
        realm.close();
        System.clearProperty("firebase.storage.dir");
    }

    private void launch() {
        controller = Robolectric.buildActivity(VsMainActivity.class).setup();
        idle();
        // The listener goes on the shared LessonAudioManager instance and replaces any listener an
        // earlier test set.
        LessonAudioManager.getInstance().setPlayerListener(new LessonAudioManager.PlaybackListener() {
            @Override
            public void onComplete() {
                played = true;
            }

            @Override
            public void onStart() {
            }
        });
    }

    private static void idle() {
        // Advancing by 10 seconds also runs posts delayed within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Runs the main looper until the condition holds: downloads and the player work on threads of their own. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 1000 rounds of 20 ms plus looper time and returns without failing; the
        // caller's assertion then reports the failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static boolean downloading() {
        // A download counts as running while any live thread is named file-download.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("file-download"));
    }

    /** The chat's voiced bubble of lesson 7, "Hello there". */
    private void tapBubble() {
        // The chat is page 0 of the parent pager, taken from the pager adapter's cache.
        VsChatFragment chat = (VsChatFragment) ((ParentFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("VsParent")).pagerAdapter.getCachedFragment(0);
        RecyclerView.Adapter adapter = chat.rView.getAdapter();
        // Binds a fresh holder for position 0 directly, so the click reaches the bubble's handler
        // without measuring the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(chat.rView, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
    }

    private void chatLesson() {
        realm.executeTransaction(r -> r.insertOrUpdate(new BlockEntity("B7", "L7", "c", "Say <speech>Hello there<speech>",
                "007START", "007A", "007B", "Fine", "Bad", null, null, "CHOICE", 7, 1, 1000)));
    }

    private static File clip(String phrase) {
        // The file name is the hash of the phrase with M appended, so Hello there maps to the hash
        // of "Hello thereM" plus .mp3; zip entries and storage objects use the same name.
        return new File(CacheFiles.getTtsDir(RuntimeEnvironment.getApplication()), (phrase + "M").hashCode() + ".mp3");
    }

    /** A short silent mp3: MPEG-1 layer III frames, 128 kbit/s at 44.1 kHz, 417 bytes each. */
    private static void writeMp3(OutputStream out) throws IOException {
        // Only the first four bytes of each 417-byte frame are set and the rest stay zero; 20
        // frames are written.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        for (int i = 0; i < 20; i++) out.write(frame);
    }

    private static File file(File file) {
        // Creates any missing parent folders and returns the same file, so the call can sit inside
        // a FileOutputStream constructor.
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void storedClipOfAVoicedBubbleIsPlayed() throws Exception {
        chatLesson();
        // The clip is in the cache before launch, so playing it needs no download.
        try (OutputStream out = new FileOutputStream(file(clip("Hello there")))) {
            writeMp3(out);
        }
        launch();
        tapBubble();
        await(() -> played);
        assertTrue(played);
    }

    @Test
    public void missingClipComesWithItsLessonZipAndAMissingObjectIsHandled() throws Exception {
        chatLesson();
        launch();   // opening the chat looks for lesson 7's zip, which storage does not have yet
        // Waits for the lookup made at launch to end, so it cannot race with the zip written next.
        await(() -> !downloading());
        assertFalse(clip("Hello there").exists());

        // The zip appears only after the first lookup has failed; its entry carries the clip's
        // cache name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file(new File(storage.getRoot(), "MATTHEWZIP/lesson007.zip"))))) {
            zip.putNextEntry(new ZipEntry(clip("Hello there").getName()));
            writeMp3(zip);
        }
        tapBubble();
        // This toast shows that a download has started for the missing clip.
        assertEquals("Загружаю озвучку", ShadowToast.getTextOfLatestToast());
        await(() -> played);
        assertTrue(played);
        assertTrue(clip("Hello there").exists());
        // The clip is unpacked into the cache and the zip is not kept there.
        assertFalse(new File(CacheFiles.getTtsDir(RuntimeEnvironment.getApplication()), "lesson007.zip").exists());
    }

    @Test
    public void practiceCardSpeaksWithVoiceOffAndFetchesItsSingleClipWithVoiceOn() throws Exception {
        // With online playback off, the card speaks its phrase through TextToSpeech.
        AppSettings.setOnlinePlaybackEnabled(false);
        launch();
        controller.get().findViewById(R.id.llVoice).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Good morning", shadowOf(tts).getLastSpokenText());

        controller.get().onVoiceEnabledChanged(true);
        // Cleared so that the null checked at the end shows the later taps never used speech.
        shadowOf(tts).clearLastSpokenText();
        controller.get().findViewById(R.id.llVoice).performClick();   // storage has no such clip
        // Storage has no such object, so the failure is logged under AppMetrica as ANewTtsError
        // with HTTP 404.
        await(() -> ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(log -> log.msg.contains("ANewTtsError")));
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(log -> log.msg.contains("HTTP 404")));

        // The card's single clip is placed in storage under the same name as its cache file.
        try (OutputStream out = new FileOutputStream(file(new File(storage.getRoot(), "MATTHEW/" + clip("Good morning").getName())))) {
            writeMp3(out);
        }
        controller.get().findViewById(R.id.llVoice).performClick();
        await(() -> played);
        assertTrue(played);
        assertTrue(clip("Good morning").exists());
        // The last tap played the fetched clip rather than speaking.
        assertNull(shadowOf(tts).getLastSpokenText());
    }
}

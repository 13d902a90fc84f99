/*
 * Fetches speech audio from Firebase Storage and plays it with ExoPlayer, through one shared
 * instance. Each load entry point signs in to Firebase when no user is current, resolves a storage
 * download URL, and downloads with FileDownloader. It then either plays a single mp3 or unpacks a
 * zip archive into the TTS cache directory. The pendingDownloads map, keyed by request name,
 * refuses a second start of the same download and is cleared on each success and failure path.
 * Lesson prefetching reads a lesson's expected audio names from Realm and fetches the lesson
 * archive only when one of those files is missing.
 */
package unnamed;

import android.net.Uri;
import android.widget.Toast;

import com.quanodor.vasya.VsApp;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.krishna.fileloader.request.FileLoadRequest;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class LessonAudioManager {


    /**
     * Created when the class is initialised; getInstance hands out this same object.
     */
    private static LessonAudioManager instance = new LessonAudioManager();
    private FirebaseAuth auth;
    /**
     * Cleared by stopPlayback and when a clip reaches its end.
     */
    public boolean playing = false;
    /**
     * Keys are the mp3 name with "M" appended, "letters", or "lesson" plus the three-digit lesson
     * number. Presence of a key marks a download in flight; the Boolean value is not read.
     */
    private HashMap<String, Boolean> pendingDownloads = new HashMap<>();
    /**
     * Replaced by a new player on each playUri call, after the previous one has been released.
     */
    private SimpleExoPlayer player;
    private Player.EventListener playerEventListener;
    private PlaybackListener playerListener;
    /**
     * Optional; every load notification checks it for null first.
     */
    private LessonLoadListener loadListener;

    private LessonAudioManager() {
        new ArrayList<>();
        // Built once and attached to each new player, so it reads whichever player the field holds
        // at callback time.
        playerEventListener = new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Reports onStart each time the player reaches READY with playWhenReady set, which
                // can happen more than once per clip, for example after rebuffering.
                if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {

                    if (playerListener != null) {
                        playerListener.onStart();
                    }
                }
                // At the end of a clip the listener detaches itself and the player is released, so
                // a finished player is never replayed; playUri always builds a fresh one.
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    playing = false;
                    if (playerListener != null) {
                        playerListener.onComplete();

                    }
                    player.removeListener(this);
                    player.release();
                }
            }
        };
    }

    /**
     * name already carries the "M" suffix, and its hashCode names both the remote object and the
     * local file, matching getMp3Path. The pending entry goes in before the asynchronous URL
     * lookup, so a repeat request during the lookup is refused.
     */
    private void downloadMp3(String name) {
        String fileName = "MATTHEW/" + (name).hashCode() + ".mp3";
        StorageReference mMessagesRef = FirebaseStorage.getInstance().getReference().child(fileName);
        pendingDownloads.put(name, true);
        if (loadListener != null) {
            loadListener.onLoadStarted();
        }
        mMessagesRef.getDownloadUrl().addOnCompleteListener(task -> onMp3UrlReceived(name, task));
    }

    /**
     * A failed sign-in ends the request silently; no pending entry has been added yet, so the same
     * name can be requested again.
     */
    private void onSignedInDownloadMp3(String finalName, Task<AuthResult> task) {

        if (task.isSuccessful()) {
            downloadMp3(finalName);

        }
    }

    /**
     * On success the load listener receives onLoadStarted a second time, after downloadMp3 already
     * sent one.
     */
    private void onMp3UrlReceived(String finalName, Task<Uri> task) {
        if (task.isSuccessful()) {
            if (loadListener != null) {
                loadListener.onLoadStarted();
            }


            FileDownloadBuilder manager = FileDownloader.create(VsApp.getAppContext());

            manager.fromUrl(task.getResult().toString());
            manager.toDirectory("tts", 1);
            // The local file uses the same hash as the storage object, so getMp3Path finds it
            // later under the name without the suffix.
            manager.fileName(String.valueOf(finalName.hashCode()).concat(".mp3"));
            manager.start(new DownloadListener<File>() {

                @Override
                public void onError(FileLoadRequest request, Throwable error) {
                    AnalyticsEvents.trackNewTtsError(String.valueOf(finalName.hashCode()), error.getLocalizedMessage());
                    pendingDownloads.remove(finalName);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(finalName);
                    }
                }

                @Override
                public void onSuccess(FileLoadRequest request, DownloadResult<File> result) {
                    pendingDownloads.remove(finalName);
                    // The fresh download is played immediately, before listeners hear that loading
                    // finished.
                    playUri(Uri.fromFile(result.getBody()));
                    if (loadListener != null) {
                        loadListener.onLoadFinished();
                    }
                }

            });
        } else {
            pendingDownloads.remove(finalName);
            // getException may be null on an unsuccessful task, in which case "unknown" is
            // reported as the message.
            AnalyticsEvents.trackNewTtsError(String.valueOf(finalName.hashCode()), task.getException() == null ? "unknown" : task.getException().getLocalizedMessage());
            if (loadListener != null) {
                loadListener.onLoadFailed(finalName);
            }
            Logger.log("timeee", task.getException() == null ? "unknown" : task.getException().getLocalizedMessage());
        }
    }

    /**
     * cur is kept only to log the elapsed download time on success. The toast appears only when a
     * clip is to be played afterwards, so loadDefaultLetters fetches without one.
     */
    private void downloadLetters(String finalAfterLoaded) {
        long cur = System.currentTimeMillis();
        if (finalAfterLoaded != null) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
        }
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mMessagesRef = storage.getReference();
        String lessonName = "letters";
        pendingDownloads.put(lessonName, true);
        StorageReference lessonRef = mMessagesRef.child("MATTHEWZIP/" + lessonName + ".zip");
        lessonRef.getDownloadUrl().addOnCompleteListener(task -> onLettersUrlReceived(lessonName, finalAfterLoaded, cur, task));
    }

    /**
     * As with the mp3 flow, a failed sign-in drops the request before any pending entry exists.
     */
    private void onSignedInDownloadLetters(String afterLoaded, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            downloadLetters(afterLoaded);
        }
    }

    /**
     * A failed URL lookup only clears the pending entry; no load listener is told.
     */
    private void onLettersUrlReceived(String finalLessonName, String afterLoaded, long cur, Task<Uri> task) {
        if (task.isSuccessful()) {


            FileDownloadBuilder manager = FileDownloader.create(VsApp.getAppContext());
            manager.fromUrl(task.getResult().toString(), true);
            manager.toDirectory("tts", 1);
            manager.fileName(finalLessonName.concat(".zip"));
            manager.start(new DownloadListener<File>() {

                @Override
                public void onError(FileLoadRequest request, Throwable error) {
                    pendingDownloads.remove(finalLessonName);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(finalLessonName);
                    }
                }

                @Override
                public void onSuccess(FileLoadRequest request, DownloadResult<File> result) {

                    // Unpacking must finish before playLocalMp3 so the requested clip exists. The
                    // archive is deleted afterwards and a SyncEvent is posted once the files are
                    // in place.
                    copyFile(result.getBody(), CacheFiles.getTtsDir(VsApp.getAppContext()));

                    pendingDownloads.remove(finalLessonName);
                    if (afterLoaded != null) {
                        playLocalMp3(afterLoaded);
                    }
                    result.getBody().delete();
                    EventBus.getDefault().post(new SyncEvent());
                    Logger.log("timeeeTime", String.valueOf(System.currentTimeMillis() - cur) + " ; " + result.getFile().getAbsolutePath());
                }

            });
        } else {
            pendingDownloads.remove(finalLessonName);
        }
    }

    /**
     * Same flow as downloadLesson, except that its success path goes on to check the next lesson.
     */
    private void downloadLessonAndContinue(int lessonNumber, String finalAfterLoaded) {
        long cur = System.currentTimeMillis();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mMessagesRef = storage.getReference();
        // Lesson 7 gives key "lesson007" and remote archive "lesson007.zip".
        String lessonName = "lesson".concat(formatLessonNumber(lessonNumber));
        pendingDownloads.put(lessonName, true);
        if (finalAfterLoaded != null) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
        }
        StorageReference lessonRef = mMessagesRef.child("MATTHEWZIP/" + lessonName.concat(".zip"));
        lessonRef.getDownloadUrl().addOnCompleteListener(task -> onLessonUrlReceivedAndContinue(lessonNumber, lessonName, finalAfterLoaded, cur, task));
    }

    /**
     * Only a successful sign-in starts the continuing lesson download.
     */
    private void onSignedInDownloadLesson(int lessonNumber, String afterLoaded, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            downloadLessonAndContinue(lessonNumber, afterLoaded);
        }
    }

    private void onLessonUrlReceivedAndContinue(int lessonNumber, String finalLessonName, String afterLoaded, long cur, Task<Uri> task) {
        if (task.isSuccessful()) {


            FileDownloadBuilder manager = FileDownloader.create(VsApp.getAppContext());
            manager.fromUrl(task.getResult().toString(), true);
            manager.toDirectory("tts", 1);
            manager.fileName(finalLessonName.concat(".zip"));
            manager.start(new DownloadListener<File>() {

                @Override
                public void onError(FileLoadRequest request, Throwable error) {
                    pendingDownloads.remove(finalLessonName);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(finalLessonName);
                    }
                }

                @Override
                public void onSuccess(FileLoadRequest request, DownloadResult<File> result) {

                    copyFile(result.getBody(), CacheFiles.getTtsDir(VsApp.getAppContext()));

                    pendingDownloads.remove(finalLessonName);
                    if (afterLoaded != null) {
                        playLocalMp3(afterLoaded);
                    }
                    result.getBody().delete();

                    // Continues with lessonNumber + 1 through loadLessonsFrom with no Realm, so a
                    // fresh instance is opened there; the Realm from the first check is closed by
                    // now. loadLessonsWith does not continue further, so this chain reaches at
                    // most one extra lesson.
                    loadLessonsFrom(lessonNumber + 1, null);
                    EventBus.getDefault().post(new SyncEvent());
                    Logger.log("timeeeTime", String.valueOf(System.currentTimeMillis() - cur) + " ; " + result.getFile().getAbsolutePath());
                }

            });
        } else {
            pendingDownloads.remove(finalLessonName);
        }
    }

    /**
     * Left-pads to three digits: 7 gives "007", 42 gives "042", 123 stays "123"; numbers of 1000
     * or more are used as they are.
     */
    private String formatLessonNumber(int lessonNumber) {
        return (lessonNumber < 100 ? "0" : "") + ((lessonNumber < 10) ? "0" : "") + "" + lessonNumber;
    }

    /**
     * Non-continuing lesson download, reached from loadLessonsWith; success unpacks this one
     * archive and stops.
     */
    private void downloadLesson(int lessonNumber, String finalAfterLoaded) {
        long cur = System.currentTimeMillis();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mMessagesRef = storage.getReference();
        String lessonName = "lesson".concat(formatLessonNumber(lessonNumber));
        pendingDownloads.put(lessonName, true);
        if (finalAfterLoaded != null) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
        }
        StorageReference lessonRef = mMessagesRef.child("MATTHEWZIP/" + lessonName.concat(".zip"));
        lessonRef.getDownloadUrl().addOnCompleteListener(task -> onLessonUrlReceived(lessonNumber, lessonName, finalAfterLoaded, cur, task));
    }

    private void onSignedInLesson(int lessonNumber, String afterLoaded, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            downloadLesson(lessonNumber, afterLoaded);
        }
    }

    // Unpacks the downloaded archive into the target directory
    private void copyFile(File src, String dstPath) {
        // Every caller passes the TTS cache directory from CacheFiles.
        File dst = new File(dstPath);
        ZipExtractor.extract(src, dst);
    }

    private void onLessonUrlReceived(int lessonNumber, String finalLessonName, String afterLoaded, long cur, Task<Uri> task) {
        if (task.isSuccessful()) {
            FileDownloadBuilder manager = FileDownloader.create(VsApp.getAppContext());
            manager.fromUrl(task.getResult().toString(), true);
            manager.toDirectory("tts", 1);
            manager.fileName(finalLessonName.concat(".zip"));
            manager.start(new DownloadListener<File>() {

                @Override
                public void onError(FileLoadRequest request, Throwable error) {
                    pendingDownloads.remove(finalLessonName);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(finalLessonName);
                    }
                }

                @Override
                public void onSuccess(FileLoadRequest request, DownloadResult<File> result) {

                    copyFile(result.getBody(), CacheFiles.getTtsDir(VsApp.getAppContext()));

                    pendingDownloads.remove(finalLessonName);
                    if (afterLoaded != null) {
                        playLocalMp3(afterLoaded);
                    }
                    result.getBody().delete();

                    EventBus.getDefault().post(new SyncEvent());
                    Logger.log("timeeeTime", String.valueOf(System.currentTimeMillis() - cur) + " ; " + result.getFile().getAbsolutePath());

                }

            });
        } else {
            pendingDownloads.remove(finalLessonName);
        }
    }

    /**
     * Returns the shared instance, creating it only if the field is null.
     */
    public static LessonAudioManager getInstance() {
        if (instance == null) {
            instance = new LessonAudioManager();
        }
        return instance;
    }

    public void loadMp3(String name) {
        // Current playback stops even when the request is then refused as already pending.
        stopPlayback();
        String finalName = name.concat("M");
        if (pendingDownloads.containsKey(finalName)) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
            return;
        }
        // FirebaseAuth is fetched on first need and cached in auth for every load method.
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        // Without a signed-in user the download waits for the shared storage-account sign-in;
        // otherwise it starts at once.
        if (auth.getCurrentUser() == null) {
            auth.signInWithEmailAndPassword("storage-account@mail.example", "STORAGE_PASSWORD")
                    .addOnCompleteListener(task -> onSignedInDownloadMp3(finalName, task));
        } else {
            downloadMp3(finalName);
        }
    }

    /**
     * Appends "M" before hashing, so callers pass the bare name; the path is the TTS directory
     * plus that hash plus ".mp3", the same hash downloadMp3 derives from finalName.
     */
    private String getMp3Path(String name) {
        return CacheFiles.getTtsDirWithSlash(VsApp.getAppContext()) + String.valueOf((name + "M").hashCode()).concat(".mp3");
    }

    /**
     * Returns false without playing when the file is absent, leaving any download to the caller.
     */
    public boolean playLocalMp3(String name) {
        File mp3File = new File(getMp3Path(name));
        if (mp3File.exists()) {
            playUri(Uri.fromFile(mp3File));
            return true;
        } else {
            return false;
        }
    }

    /**
     * afterLoaded names a clip to play once the letters archive is unpacked; null only downloads.
     */
    public void loadLetters(String afterLoaded) {
        if (pendingDownloads.containsKey("letters")) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
            return;
        }
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        if (auth.getCurrentUser() == null) {
            auth.signInWithEmailAndPassword("storage-account@mail.example", "STORAGE_PASSWORD")
                    .addOnCompleteListener(task -> onSignedInDownloadLetters(afterLoaded, task));
        } else {
            downloadLetters(afterLoaded);
        }
    }

    public void loadDefaultLetters() {
        loadLetters(null);
    }

    /**
     * Starts a sign-in and neither waits for nor checks its result.
     */
    public void ensureSignedIn() {
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        if (auth.getCurrentUser() == null) {
            auth.signInWithEmailAndPassword("storage-account@mail.example", "STORAGE_PASSWORD");
        }
    }

    /**
     * Prefetch entry that checks lessonNumber and, through prepareLessons, possibly the following
     * lesson.
     */
    public void loadLessons(int lessonNumber, Realm realm) {
        prepareLessons(lessonNumber, realm, null);
    }

    /**
     * Checks a single lesson and downloads it if needed, without moving on to the next.
     */
    public void loadLessonsFrom(int lessonNumber, Realm realm) {
        loadLessonsWith(lessonNumber, realm, null);
    }

    // Downloads the lesson's audio if any file is missing, otherwise moves on to the next lesson
    private void prepareLessons(int lessonNumber, Realm realm, String afterLoaded) {
        // An in-flight download of this lesson shows a toast and ends the call before any Realm is
        // opened.
        boolean actuallyPending = pendingDownloads.containsKey("lesson".concat(formatLessonNumber(lessonNumber)));
        if (actuallyPending) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
            return;
        }
        // A Realm opened here is closed again at the end.
        boolean opened = realm == null;
        if (opened) {
            realm = Realm.getDefaultInstance();
        }
        HashSet<String> paths = new HashSet<>();
        // Expected audio names come from exercise audioOutput values and from speech extracted
        // from the lesson's block texts; the HashSet drops duplicates.
        RealmQuery<ExerciseProgress> query = realm.where(ExerciseProgress.class);

        query.equalTo("lessonNumber", lessonNumber);
        query.isNotNull("audioOutput");
        RealmResults<ExerciseProgress> fullQuerySays = query.findAll();

        RealmQuery<BlockEntity> queryHints = realm.where(BlockEntity.class);
        queryHints.equalTo("lessonNumber", lessonNumber);
        RealmResults<BlockEntity> queryRealmHints = queryHints.findAll();
        for (BlockEntity hint : queryRealmHints) {
            paths.addAll(BlockParser.extractSpeech(hint.getTextBlock()));
        }

        for (ExerciseProgress say : fullQuerySays) {
            paths.add(say.getAudioOutput());
        }
        Logger.log("timeee0", "" + paths.size());
        // A lesson with no audio names triggers nothing and does not move on, so prefetching stops
        // there.
        if (!paths.isEmpty()) {


            boolean lessonAudioMissing = false;
            // Stops at the first absent file; one gap is enough to fetch the whole lesson archive.
            for (String path : paths) {
                File item = new File(getMp3Path(path));
                if (!item.exists()) {
                    lessonAudioMissing = true;
                    break;
                }
            }

            if (lessonAudioMissing) {
                if (auth == null) {
                    auth = FirebaseAuth.getInstance();
                }
                if (auth.getCurrentUser() == null) {
                    auth.signInWithEmailAndPassword("storage-account@mail.example", "STORAGE_PASSWORD")
                            .addOnCompleteListener(task -> onSignedInDownloadLesson(lessonNumber, afterLoaded, task));
                } else {
                    downloadLessonAndContinue(lessonNumber, afterLoaded);
                }
            } else {
                // The still-open realm is passed on, so the next lesson's check reuses it and only
                // this outer call closes it.
                loadLessonsFrom(lessonNumber + 1, realm);
            }


        }
        // Closing here does not touch the downloads started above, which finish asynchronously and
        // open their own Realm when they continue.
        if (opened) realm.close();
    }

    /**
     * Same check as prepareLessons, but it downloads with downloadLesson, which does not continue.
     * When every file is present it does nothing more.
     */
    public void loadLessonsWith(int lessonNumber, Realm realm, String afterLoaded) {
        boolean actuallyPending = pendingDownloads.containsKey("lesson".concat(formatLessonNumber(lessonNumber)));
        if (actuallyPending) {
            Toast.makeText(VsApp.getAppContext(), "Загружаю озвучку", Toast.LENGTH_SHORT).show();
            return;
        }
        // A Realm opened here is closed again at the end.
        boolean opened = realm == null;
        if (opened) {
            realm = Realm.getDefaultInstance();
        }
        HashSet<String> paths = new HashSet<>();
        RealmQuery<ExerciseProgress> query = realm.where(ExerciseProgress.class);

        query.equalTo("lessonNumber", lessonNumber);
        query.isNotNull("audioOutput");
        RealmResults<ExerciseProgress> fullQuerySays = query.findAll();

        RealmQuery<BlockEntity> queryHints = realm.where(BlockEntity.class);
        queryHints.equalTo("lessonNumber", lessonNumber);
        RealmResults<BlockEntity> queryRealmHints = queryHints.findAll();
        for (BlockEntity hint : queryRealmHints) {
            paths.addAll(BlockParser.extractSpeech(hint.getTextBlock()));
        }

        for (ExerciseProgress say : fullQuerySays) {
            paths.add(say.getAudioOutput());
        }
        Logger.log("timeee0", "" + paths.size());
        if (!paths.isEmpty()) {


            boolean lessonAudioMissing = false;
            for (String path : paths) {
                File item = new File(getMp3Path(path));
                if (!item.exists()) {
                    lessonAudioMissing = true;
                    break;
                }
            }

            if (lessonAudioMissing) {
                if (auth == null) {
                    auth = FirebaseAuth.getInstance();
                }
                if (auth.getCurrentUser() == null) {
                    auth.signInWithEmailAndPassword("storage-account@mail.example", "STORAGE_PASSWORD")
                            .addOnCompleteListener(task -> onSignedInLesson(lessonNumber, afterLoaded, task));
                } else {
                    downloadLesson(lessonNumber, afterLoaded);
                }
            }


        }
        if (opened) realm.close();
    }

    /**
     * Any current player is stopped and released first, so only one clip plays through this
     * manager at a time.
     */
    private void playUri(Uri uri) {
        stopPlayback();
        player = new SimpleExoPlayer.Builder(VsApp.getAppContext()).setTrackSelector(new DefaultTrackSelector()).build();
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        // Every read goes through this one FileDataSource; the player opens it again itself, so
        // the open above is closed once its Uri is taken.
        DataSource.Factory factory = () -> fileDataSource;
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(factory).
                createMediaSource(MediaItem.fromUri(fileDataSource.getUri()));
        try {
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }


        // Speed comes from AppSettings while the new player's pitch is kept; a rate of 1.5 plays
        // 50% faster at unchanged pitch.
        float speedSound = AppSettings.getSpeechRate();
        player.setPlaybackParameters(new PlaybackParameters(speedSound, player.getPlaybackParameters().pitch));
        // playWhenReady is set before prepare so playback begins as soon as the source is ready,
        // with no further call.
        player.setPlayWhenReady(true);
        player.prepare(source);
        player.addListener(playerEventListener);
    }

    /**
     * Only one playback listener is held; setting another replaces it.
     */
    public void setPlayerListener(PlaybackListener listener) {
        this.playerListener = listener;
    }

    public void clearPlayerListener() {
        this.playerListener = null;
    }

    /**
     * The field still holds the released player until playUri assigns a new one.
     */
    public void stopPlayback() {
        playing = false;
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
    }

    /**
     * Driven by playerEventListener: onStart when the player is ready and playing, onComplete when
     * the clip ends.
     */
    public interface PlaybackListener {
        void onComplete();

        void onStart();
    }

    /**
     * onLoadFailed receives the pending key, for example "lesson007", "letters" or an mp3 name
     * ending in "M".
     */
    public interface LessonLoadListener {
        void onLoadStarted();

        void onLoadFailed(String lesson);

        void onLoadFinished();
    }
}

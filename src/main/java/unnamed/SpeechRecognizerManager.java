package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.List;
import java.util.Locale;

/**
 * The app's one speech recognizer (android.speech.SpeechRecognizer): set up once in
 * VsApp.onCreate with the calling package and the language to recognize.
 */
public class SpeechRecognizerManager {

    private static SpeechRecognizerManager instance;
    private final Context context;
    /** The request each recognition is started with. */
    private final Intent recognizerIntent;
    /** The recognition running now, or null. */
    private SpeechRecognizer recognizer;

    private SpeechRecognizerManager(Context context, String packageName) {
        this.context = context;
        // One intent for every recognition, so setLocale changes all later ones.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Only the top result is asked for; onResults uses the first entry.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Partial results make onPartialResults fire while the user speaks.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
    }

    public static void init(Context context, String packageName) {
        // Application context so the singleton keeps no activity alive; a second init replaces the
        // instance.
        instance = new SpeechRecognizerManager(context.getApplicationContext(), packageName);
    }

    public static SpeechRecognizerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SpeechRecognizerManager.init was not called");
        }
        return instance;
    }

    /**
     * Until this is called the request carries no language.
     */
    public void setLocale(Locale locale) {
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
    }

    /**
     * Starts one recognition that reports to the callback. Throws when no recognition service
     * (the Google app) is installed, when that service may not use the microphone, or, cancelling
     * it, when a recognition is already running.
     */
    public void startListening(SpeechCallback callback)
            throws GoogleVoiceMissingException, MicPermissionMissingException, SpeechCancelledException {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        // An empty list means no recognition service is installed.
        if (services == null || services.isEmpty()) {
            throw new GoogleVoiceMissingException();
        }
        // Only the first service's package is checked for RECORD_AUDIO.
        if (pm.checkPermission(Manifest.permission.RECORD_AUDIO, services.get(0).serviceInfo.packageName)
                != PackageManager.PERMISSION_GRANTED) {
            throw new MicPermissionMissingException();
        }
        // A call while one runs stops it: the old recognition is released and the caller gets this
        // exception instead of a new one.
        if (recognizer != null) {
            release();
            throw new SpeechCancelledException();
        }
        // A new SpeechRecognizer for each recognition; SpeechRecognizer is meant to be used from
        // the main thread.
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                callback.onReadyForSpeech();
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            // Example: 4 dB gives (4 + 2) / 12 = 0.5; values outside -2 to 10 dB are clamped to 0
            // or 1.
            @Override
            public void onRmsChanged(float rmsdB) {
                // the service reports about -2 dB for silence and about 10 dB for loud speech
                callback.onProgress(Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f)));
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                // Released before the callback, so the callback may start a new recognition
                // without getting SpeechCancelledException. Every error reaches the callback as a
                // null result.
                release();
                callback.onResult(null);
            }

            @Override
            public void onResults(Bundle results) {
                // Read before release; no text gives null, the same as an error.
                List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                release();
                callback.onResult(texts == null || texts.isEmpty() ? null : texts.get(0));
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                // The list goes on as the service sent it, possibly null or empty.
                callback.onPartialResults(partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        recognizer.startListening(recognizerIntent);
    }

    /**
     * Ends the running recognition, if any; its callback hears nothing more.
     */
    public void release() {
        if (recognizer != null) {
            // cancel stops further callbacks and destroy frees the recognizer; null lets the next
            // startListening begin.
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }
}

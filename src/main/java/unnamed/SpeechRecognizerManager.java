package unnamed;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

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

    private SpeechRecognizerManager(Context context, String packageName) {
        this.context = context;
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    }

    public static void init(Context context, String packageName) {
        instance = new SpeechRecognizerManager(context.getApplicationContext(), packageName);
    }

    public static SpeechRecognizerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SpeechRecognizerManager.init was not called");
        }
        return instance;
    }

    public void setLocale(Locale locale) {
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
    }
}

package unnamed;

import android.speech.tts.TextToSpeech;

/**
 * Words for a text-to-speech failure, for the analytics report: an engine status when the engine
 * failed to start, else a language-check result.
 */
public class TtsErrorMapper {

    public static String toErrorMessage(int code, boolean initializationError) {
        if (initializationError) {
            // ERROR is the usual failure to start. Any other status is reported with its number.
            return code == TextToSpeech.ERROR ? "engine init error" : "engine init status " + code;
        }
        // Codes other than the two language failures are reported with their number.
        switch (code) {
            case TextToSpeech.LANG_MISSING_DATA:
                return "language data missing";
            case TextToSpeech.LANG_NOT_SUPPORTED:
                return "language not supported";
            default:
                return "language check result " + code;
        }
    }
}

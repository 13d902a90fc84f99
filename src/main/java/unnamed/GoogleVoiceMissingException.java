package unnamed;

/**
 * Thrown by SpeechRecognizerManager.startListening: No speech recognition service (the Google app) is available.
 */
public class GoogleVoiceMissingException extends Exception {
    /**
     * The message is fixed, and no cause can be passed.
     */
    public GoogleVoiceMissingException() {
        super("No speech recognition service (the Google app) is available.");
    }
}

package unnamed;

/**
 * Thrown by SpeechRecognizerManager.startListening: The running recognition was cancelled.
 */
public class SpeechCancelledException extends Exception {
    public SpeechCancelledException() {
        super("The running recognition was cancelled.");
    }
}

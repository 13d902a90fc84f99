package unnamed;

/**
 * Thrown by SpeechRecognizerManager.startListening: The speech recognition service has no access to the microphone.
 */
public class MicPermissionMissingException extends Exception {
    /**
     * The permission checked is RECORD_AUDIO of the recognition service's package, not this app's.
     */
    public MicPermissionMissingException() {
        super("The speech recognition service has no access to the microphone.");
    }
}

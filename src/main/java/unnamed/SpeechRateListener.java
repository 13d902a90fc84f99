package unnamed;

/**
 * Told by the main screen when the text-to-speech rate setting changes.
 */
public interface SpeechRateListener {
    void setSpeechRate(float speechRate);
}

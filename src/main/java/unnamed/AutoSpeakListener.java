package unnamed;

/**
 * Told by the main screen when the "speak automatically" setting changes.
 */
public interface AutoSpeakListener {
    void setAutoSpeak(boolean autoSpeak);
}

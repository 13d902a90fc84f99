package unnamed;

/**
 * Told by the main screen when the recorded-voice (online playback) setting changes.
 */
public interface VoiceEnabledListener {
    /**
     * Called with the new value each time the setting changes.
     */
    void setVoiceEnabled(boolean enabled);
}

package unnamed;

/**
 * Told by the main screen when the tutor's reply speed setting changes.
 */
public interface ChatScrollListener {
    /**
     * Receives only the new speed value, not the one it replaces.
     */
    void onSpeedChanged(int speed);
}

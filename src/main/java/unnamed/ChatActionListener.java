package unnamed;

/**
 * Told by the main screen when the chat text size setting changes.
 */
public interface ChatActionListener {
    /**
     * Called with the new size each time the setting changes.
     */
    void onTextSizeChanged(int textSize);
}

package unnamed;

/**
 * Told by the main screen when the "go on after a right answer" setting changes.
 */
public interface AutoAdvanceListener {
    void setAutoAdvance(boolean autoAdvance);
}

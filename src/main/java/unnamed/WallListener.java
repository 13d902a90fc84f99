package unnamed;

/**
 * The wall game's host, told how its dialogs end: the zen offer (accepted, and dismissed however
 * it closes), the pause notice closed, and the new-game offer (accepted, and dismissed however it
 * closes).
 */
public interface WallListener {
    void onZenAccepted();

    /**
     * Called however the zen offer closes, accepted or not.
     */
    void onZenDismissed();

    void onPauseDismissed();

    void onNewGameAccepted();

    void onNewGameDismissed();
}

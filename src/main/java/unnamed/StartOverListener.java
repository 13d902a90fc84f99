package unnamed;

/**
 * The host of the start-over, restore-level and Drive sync dialogs: told what the user chose.
 */
public interface StartOverListener {
    /** Go on at this level; with syncToDrive the level is also saved to Drive. */
    void applyValue(int level, boolean syncToDrive);

    /**
     * Called when a dialog is closed without any of its choices being made.
     */
    void onCancelled();

    /**
     * The yes answer to the start-over question; onStartOverDeclined is the no.
     */
    void onStartOverConfirmed();

    void onStartOverDeclined();
}

package unnamed;

/**
 * The host of the start-over, restore-level and Drive sync dialogs: told what the user chose.
 */
public interface StartOverListener {
    /** Take newValue as the current level; syncToDrive also writes it to Drive. */
    void applyValue(int newValue, boolean syncToDrive);

    void onCancelled();

    void onStartOverConfirmed();

    void onStartOverDeclined();
}

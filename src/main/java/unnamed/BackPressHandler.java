package unnamed;

/**
 * A screen part that may take a back press before the activity does.
 */
public interface BackPressHandler {
    /**
     * @return true when the press was used here
     */
    boolean handleBackPress();
}

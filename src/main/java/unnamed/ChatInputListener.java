package unnamed;

/**
 * The view of a {@link LessonUpdater}: told when a lesson update starts and how it ended; and of
 * a {@link MediaDownloader}: told while a download runs.
 */
public interface ChatInputListener {
    void showProgress(String text);

    void showResult(String text);

    /**
     * Switches the loading state on or off while a download runs.
     */
    void setLoading(boolean loading);
}

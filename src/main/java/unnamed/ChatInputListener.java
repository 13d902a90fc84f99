package unnamed;

/**
 * The view of a {@link LessonUpdater}: told when a lesson update starts and how it ended.
 */
public interface ChatInputListener {
    void showProgress(String text);

    void showResult(String text);
}

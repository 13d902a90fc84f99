package unnamed;

/**
 * The view of {@link ArchFooterPresenter}: shows the archive's footer text.
 */
public interface ArchFooterView {
    void setFooterText(String text);
}

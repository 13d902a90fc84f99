package unnamed;

/**
 * Marks a chat screen that replays lesson blocks.
 */
public interface AutoPlayListener {
}

package unnamed;

/**
 * Posted on the EventBus when the Instagram hint was read: the share to the feed goes ahead.
 */
public class InstaFeedShareEvent {
}

package unnamed;

/**
 * How long a bound presenter lives. LOCAL: one presenter per activity or fragment, kept across
 * configuration changes and dropped when that activity or fragment goes away for good.
 */
public enum PresenterScope {
    /**
     * The only scope; every presenter in the delegate's store follows this lifetime.
     */
    LOCAL
}

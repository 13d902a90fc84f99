package unnamed;

/**
 * One presenter field of a target: how to create its presenter and how to put it into the field.
 * Subclasses live in the target's binder (a {@link PresenterProvider}).
 */
public abstract class PresenterBinding<T> {

    /**
     * Key of the presenter in the delegate's store; two bindings with the same tag share one
     * presenter.
     */
    final String tag;
    final PresenterScope scope;
    final String presenterId;
    final Class<? extends Presenter> presenterClass;

    public PresenterBinding(String tag, PresenterScope scope, String presenterId,
                            Class<? extends Presenter> presenterClass) {
        this.tag = tag;
        this.scope = scope;
        this.presenterId = presenterId;
        this.presenterClass = presenterClass;
    }

    /**
     * Called on every create, also when the presenter came back from the store.
     */
    public abstract void bind(T target, Presenter presenter);

    /**
     * Called only when the store holds no presenter under tag.
     */
    public abstract Presenter<?> create(T target);
}

package unnamed;

import java.util.List;

/**
 * The presenter binder of one activity or fragment class. {@link PresenterDelegate} finds it by
 * the target's name: FooActivity has FooPresenterModule, VsFooFragment has FooPresenters, in the
 * same package.
 */
public abstract class PresenterProvider<T> {

    /**
     * Read on every PresenterDelegate.create; the binder needs a no-argument constructor reachable
     * by reflection.
     */
    public abstract List<PresenterBinding<T>> getBindings();
}

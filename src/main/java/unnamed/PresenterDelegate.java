package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects an activity's or fragment's presenters to its lifecycle. The presenters are created by
 * the target's binder (see {@link PresenterProvider}) and put into its fields; they are kept in a
 * store under an id saved in the target's state, so a new instance after a configuration change
 * gets the same presenters. {@link #finish()} drops them for good.
 */
public class PresenterDelegate<T> {

    private static final String KEY_ID = "unnamed.PresenterDelegate.id";
    /**
     * Static so presenters outlive the target instance; once the process dies the map is empty and
     * saved ids find nothing.
     */
    private static final Map<String, Map<String, Presenter<?>>> store = new HashMap<>();
    /**
     * Never reset, so each new entry gets a fresh id, such as FooActivity's class name followed by
     * #3.
     */
    private static int nextId;

    private final T target;
    private String id;
    private Map<String, Presenter<?>> presenters;
    private boolean active;

    public PresenterDelegate(T target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    public void create(Bundle savedState) {
        // A second create on the same delegate keeps the bound presenters.
        if (presenters != null) {
            return;
        }
        id = savedState != null ? savedState.getString(KEY_ID) : null;
        // An unknown or lost id (first start, or a restarted process) starts an empty entry.
        if (id == null || !store.containsKey(id)) {
            id = target.getClass().getName() + "#" + (nextId++);
            // LinkedHashMap keeps creation order, so presenters attach and get onDestroy in
            // binding order.
            store.put(id, new LinkedHashMap<>());
        }
        presenters = store.get(id);
        // The target class's binders come first, then those of its superclasses.
        for (PresenterProvider<T> provider : PresenterDelegate.<T>findProviders(target.getClass())) {
            for (PresenterBinding<T> binding : provider.getBindings()) {
                Presenter<?> presenter = presenters.get(binding.tag);
                if (presenter == null) {
                    presenter = binding.create(target);
                    presenters.put(binding.tag, presenter);
                }
                // Always rebound, since a new target's fields are empty even when the presenters
                // came from the store.
                binding.bind(target, presenter);
            }
        }
    }

    /**
     * Attaches the target as the view of its presenters; a second call in a row does nothing.
     */
    @SuppressWarnings("unchecked")
    public void activate() {
        // Before create there are no presenters to attach.
        if (active || presenters == null) {
            return;
        }
        active = true;
        for (Presenter presenter : presenters.values()) {
            // Attaching replays the calls the presenter made while no view was attached.
            presenter.attachView(target);
        }
    }

    public void deactivate() {
        if (!active) {
            return;
        }
        active = false;
        for (Presenter<?> presenter : presenters.values()) {
            presenter.detachView();
        }
    }

    public void saveState(Bundle outState) {
        // Before create there is no id to save.
        if (id != null) {
            outState.putString(KEY_ID, id);
        }
    }

    /**
     * The target's view is gone; its presenters stay in the store for the next instance.
     */
    public void destroy() {
        deactivate();
    }

    /**
     * The target goes away for good: its presenters are destroyed and leave the store.
     */
    public void finish() {
        deactivate();
        if (presenters == null) {
            return;
        }
        // Removed first so a saved id can no longer bring these presenters back.
        store.remove(id);
        for (Presenter<?> presenter : presenters.values()) {
            presenter.onDestroy();
        }
        // presenters stays non-null, so a later create on this delegate does nothing and activate
        // attaches nothing.
        presenters.clear();
    }

    /**
     * The binders of the target class and its superclasses, found by name: FooActivity →
     * FooPresenterModule, VsFooFragment → FooPresenters, each in its class's package.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<PresenterProvider<T>> findProviders(Class<?> targetClass) {
        List<PresenterProvider<T>> providers = new ArrayList<>();
        for (Class<?> c = targetClass; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getSimpleName();
            String pkg = c.getPackage() == null ? "" : c.getPackage().getName() + ".";
            // Only a leading Vs and one trailing Activity or Fragment are removed:
            // VsLessonFragment gives Lesson.
            String base = name.replaceFirst("^Vs", "").replaceFirst("(Activity|Fragment)$", "");
            // Both names are tried for every class, so one class may have two binders.
            for (String candidate : new String[]{base + "PresenterModule", base + "Presenters"}) {
                try {
                    // Loaded with the class's own loader, running its static initializer.
                    Class<?> binder = Class.forName(pkg + candidate, true, c.getClassLoader());
                    // A class of that name that is not a PresenterProvider is skipped.
                    if (PresenterProvider.class.isAssignableFrom(binder)) {
                        providers.add((PresenterProvider<T>) binder.getDeclaredConstructor().newInstance());
                    }
                } catch (ClassNotFoundException e) {
                    // this class has no binder under that name
                } catch (ReflectiveOperationException e) {
                    // A binder that is found but cannot be built, for example without a
                    // no-argument constructor, is an error.
                    throw new IllegalStateException("Cannot create " + candidate, e);
                }
            }
        }
        return providers;
    }
}

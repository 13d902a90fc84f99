package unnamed;

import androidx.appcompat.widget.SearchView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The query texts of a SearchView as a stream: each change of the text is passed down a chain of
 * steps (filter, debounce) to the subscriber.
 */
public final class SearchObservable {

    /**
     * No-op until a later step or subscribe replaces it; texts that come before then are dropped.
     */
    private Consumer<CharSequence> downstream = text -> { };

    private SearchObservable() {
    }

    /**
     * Emits the search view's text each time it changes. Setting the view's query listener here
     * replaces any listener set before.
     */
    public static SearchObservable from(SearchView searchView) {
        SearchObservable source = new SearchObservable();
        // Only changes after this call are emitted; the current text is not.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false lets the SearchView run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                source.downstream.accept(newText);
                return true;
            }
        });
        return source;
    }

    /** Passes on only the texts the predicate accepts. */
    public SearchObservable filter(Predicate<CharSequence> predicate) {
        SearchObservable next = new SearchObservable();
        // Each step rewires this node's downstream, so of two steps called on the same node only
        // the last gets texts.
        downstream = text -> {
            if (predicate.test(text)) next.downstream.accept(text);
        };
        return next;
    }

    /**
     * Passes on a text only once no newer one has come for the given time, on the scheduler's
     * thread.
     */
    public SearchObservable debounce(long time, TimeUnit unit, ScheduledExecutorService scheduler) {
        SearchObservable next = new SearchObservable();
        // Holds the one scheduled delivery; the lock keeps cancel and reschedule together.
        ScheduledFuture<?>[] pending = new ScheduledFuture<?>[1];
        downstream = text -> {
            synchronized (pending) {
                // cancel(false) does not interrupt a delivery already running. Example with 300
                // ms: "a" at 0 and "ab" at 100 ms deliver only "ab", at 400 ms.
                if (pending[0] != null) pending[0].cancel(false);
                // From here on, later steps and onNext run on the scheduler's thread, not the main
                // thread.
                pending[0] = scheduler.schedule(() -> next.downstream.accept(text), time, unit);
            }
        };
        return next;
    }

    /**
     * Delivers each text to onNext; an exception thrown there goes to onError and ends the
     * subscription.
     */
    public void subscribe(Consumer<CharSequence> onNext, Consumer<Throwable> onError) {
        boolean[] done = new boolean[1];
        downstream = text -> {
            // After an error, later texts are dropped.
            if (done[0]) return;
            try {
                onNext.accept(text);
            } catch (Throwable t) {
                done[0] = true;
                onError.accept(t);
            }
        };
    }
}

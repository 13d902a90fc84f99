package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subject that forwards the items signalled after subscription to all current observers.
 * <p>
 * When terminated via {@code onError} or {@code onComplete}, the terminal event is
 * also delivered to observers that subscribe afterwards.
 * @param <T> the value type multicast to Observers.
 */
public final class PublishSubject<T> extends ReactiveBase<T> {

    /** The array of currently subscribed observers. */
    final AtomicReference<PublishObserver<T>[]> observers;

    /**
     * Sentinel for the terminated state, compared by identity. It is a separate instance from
     * EMPTY, so an empty live subject and a terminated one can be told apart. Once set, add()
     * always fails.
     */
    @SuppressWarnings("rawtypes")
    static final PublishObserver[] TERMINATED = new PublishObserver[0];

    /**
     * Shared zero-length array, used initially and whenever the last observer is removed.
     */
    @SuppressWarnings("rawtypes")
    static final PublishObserver[] EMPTY = new PublishObserver[0];

    /** The terminal error if not null. */
    Throwable error;

    /**
     * Creates a new PublishSubject.
     * @param <T> the value type multicast to Observers.
     * @return the new PublishSubject instance
     */
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>();
    }

    /**
     * Constructs a PublishSubject.
     */
    PublishSubject() {
        observers = new AtomicReference<PublishObserver<T>[]>(EMPTY);
    }


    /**
     * Tries to add the given observer to the observers array atomically
     * or returns false if the subject has terminated.
     * @param ps the observer to add
     * @return true if successful, false if the subject has terminated
     */
    boolean add(PublishObserver<T> ps) {
        // Copy-on-write: a new array is built and swapped in by CAS, retrying if another thread
        // changed it first. Emitters can then iterate a snapshot without locking.
        for (;;) {
            PublishObserver<T>[] a = observers.get();
            if (a == TERMINATED) {
                return false;
            }

            int n = a.length;
            @SuppressWarnings("unchecked")
            PublishObserver<T>[] b = new PublishObserver[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = ps;

            if (observers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    /**
     * Atomically removes the given observer if it is subscribed to the subject.
     * @param ps the observer to remove
     */
    @SuppressWarnings("unchecked")
    void remove(PublishObserver<T> ps) {
        for (;;) {
            PublishObserver<T>[] a = observers.get();
            int n = a.length;
            // Covers both EMPTY and TERMINATED, so removing after termination is a no-op.
            if (n == 0) {
                return;
            }

            int j = -1;

            for (int i = 0; i < n; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            PublishObserver<T>[] b;

            // Reuse the shared EMPTY array here. TERMINATED must never be used, or later
            // subscribers would be refused.
            if (n == 1) {
                b = EMPTY;
            } else {
                b = new PublishObserver[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }
            if (observers.compareAndSet(a, b)) {
                return;
            }
        }
    }


    @Override
    public void onSubscribe(Disposable s) {
        // ignored, no upstream
        if (observers.get() == TERMINATED) {
            s.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        // Iterates the snapshot taken here. Observers added during the loop do not receive this
        // item.
        for (PublishObserver<T> s : observers.get()) {
            s.next(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

        // A second error is routed to the global handler rather than dropped.
        if (observers.get() == TERMINATED) {
            RxJavaPlugins.onError(t);
            return;
        }
        // Written before the swap to TERMINATED, so a subscriber that finds TERMINATED in add()
        // reads it in subscribeActual.
        error = t;
        for (PublishObserver<T> s : observers.getAndSet(TERMINATED)) {
            s.error(t);
        }
    }

    @Override
    public void onComplete() {
        if (observers.get() == TERMINATED) {
            return;
        }
        // getAndSet hands the observers to exactly one caller. A racing second call gets the empty
        // TERMINATED array, so no observer completes twice.
        for (PublishObserver<T> s : observers.getAndSet(TERMINATED)) {
            s.complete();
        }
    }


    @Override
    protected void subscribeActual(Observer<? super T> t) {
        PublishObserver<T> ps = new PublishObserver<T>(t, this);
        // Called before add() so downstream can dispose early. A dispose before the add finds
        // nothing to remove, hence the recheck below.
        t.onSubscribe(ps);
        if (add(ps)) {
            // if cancellation happened while a successful add, the remove() didn't work
            // so we need to do it again
            if (ps.isDisposed()) {
                remove(ps);
            }
        } else {
            // Null means the subject completed normally.
            Throwable ex = error;
            if (ex != null) {
                t.onError(ex);
            } else {
                t.onComplete();
            }
        }
    }

    /**
     * Wraps the actual observer and removes itself from the current observers
     * array when disposed.
     *
     * @param <T> the value type
     */
    static final class PublishObserver<T>
    extends AtomicBoolean
    implements Disposable {
        private static final long serialVersionUID = 3562861878281475070L;
        /** The actual observer. */
        final Observer<? super T> downstream;

        /** The subject state. */
        final PublishSubject<T> parent;

        /**
         * Constructs a PublishObserver, wraps the actual observer and the state.
         * @param downstream the actual observer
         * @param parent the parent PublishSubject
         */
        PublishObserver(Observer<? super T> downstream, PublishSubject<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        public boolean isDisposed() {
            return get();
        }

        @Override
        public void dispose() {
            // The CAS makes dispose idempotent: remove() runs at most once per observer.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        public void next(T t) {
            if (!get()) {
                downstream.onNext(t);
            }
        }

        public void error(Throwable t) {
            // An error arriving after dispose goes to the global handler; next and complete are
            // silently dropped instead.
            if (get()) {
                RxJavaPlugins.onError(t);
            } else {
                downstream.onError(t);
            }
        }

        public void complete() {
            if (!get()) {
                downstream.onComplete();
            }
        }
    }
}

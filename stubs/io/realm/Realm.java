// Stand-in for io.realm.Realm (Realm Java), whose native library does not load on a JVM: an
// in-memory database. All instances of one configuration share one store (see RealmStore); a
// thread gets the same open instance until it has closed it as often as it got it.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {
    private static RealmConfiguration defaultConfiguration;
    /** Set by init; a new store with an asset file is seeded from the app's assets. */
    static Context applicationContext;
    private static final ThreadLocal<Map<String, Realm>> OPEN_ON_THREAD = ThreadLocal.withInitial(HashMap::new);
    private static final ExecutorService ASYNC_WRITES = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    final RealmStore store;
    private int references;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** Deletes the configuration's rows; as a new file is, its store is then seeded from its asset file. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Here the store is dropped even while instances of it are open, whereas Realm throws
        // IllegalStateException when asked to delete a Realm that is still open.
        return RealmStore.delete(configuration);
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return open(configuration);
    }

    /** How many times this thread holds the configuration's Realm open. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        Realm realm = OPEN_ON_THREAD.get().get(configuration.name);
        return realm == null ? 0 : realm.references;
    }

    private static Realm open(RealmConfiguration configuration) {
        Map<String, Realm> open = OPEN_ON_THREAD.get();
        Realm realm = open.get(configuration.name);
        if (realm == null) {
            realm = new Realm(configuration);
            open.put(configuration.name, realm);
        }
        realm.references++;
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        store.write(this, transaction);
    }

    /**
     * Runs the transaction on a background thread with its own instance; the outcome is delivered
     * on the calling thread's Looper.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transactions need a Handler to send their results");
        }
        Handler handler = new Handler(looper);
        // Nothing is returned to cancel the pending write, whereas Realm's executeTransactionAsync
        // returns a RealmAsyncTask.
        ASYNC_WRITES.execute(() -> {
            Realm background = open(configuration);
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                if (onError != null) handler.post(() -> onError.onError(e));
                return;
            } finally {
                background.close();
            }
            if (onSuccess != null) handler.post(onSuccess::onSuccess);
        });
    }

    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.insertOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        store.deleteAll(clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) return;
        if (--references == 0) {
            closed = true;
            OPEN_ON_THREAD.get().remove(configuration.name, this);
        }
    }

    /**
     * Only closing is checked here, on any thread. Realm also throws IllegalStateException when an
     * instance is used or closed from a thread other than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}

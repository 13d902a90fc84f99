/*
 * Gives each thread its own holder of identity maps, with separate maps keyed by RealmResults,
 * RealmList and RealmModel. The three ThreadLocals create their holders lazily, the first time a
 * thread calls get on each.
 */
package unnamed;

import java.util.IdentityHashMap;

/**
 * Keeps a per-thread identity map holder for each of the three Realm types it tracks.
 * All instances are treated as equal.
 */
public class RealmCacheRegistry implements RealmModule {

    static {
        VersionLevel level = VersionLevel.LATEST;
    }

    /**
     * The field names do not match the key types: this one holds RealmResults, the next one
     * RealmList, and the last one RealmModel.
     */
    private final ThreadLocal<IdentityMapHolder<io.realm.RealmResults>> objectsInCurrentThread = new ThreadLocal<IdentityMapHolder<io.realm.RealmResults>>() {
        @Override
        protected IdentityMapHolder<io.realm.RealmResults> initialValue() {
            return new IdentityMapHolder<io.realm.RealmResults>();
        }
    };
    private final ThreadLocal<IdentityMapHolder<io.realm.RealmList>> dynamicObjectsInCurrentThread = new ThreadLocal<IdentityMapHolder<io.realm.RealmList>>() {
        @Override
        protected IdentityMapHolder<io.realm.RealmList> initialValue() {
            return new IdentityMapHolder<io.realm.RealmList>();
        }
    };
    private final ThreadLocal<IdentityMapHolder<io.realm.RealmModel>> listsInCurrentThread = new ThreadLocal<IdentityMapHolder<io.realm.RealmModel>>() {
        @Override
        protected IdentityMapHolder<io.realm.RealmModel> initialValue() {
            return new IdentityMapHolder<io.realm.RealmModel>();
        }
    };

    public RealmCacheRegistry() {
    }

    @SuppressWarnings("unused")
    private static class IdentityMapHolder<K> {
        /**
         * Keys are compared by reference, so two distinct Realm objects that are equal by value
         * still get separate entries.
         */
        private final IdentityHashMap<K, Object> oneMap = new IdentityHashMap<K, Object>();

        private IdentityMapHolder() {
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof RealmCacheRegistry);
    }

    @Override
    public int hashCode() {
        // A fixed hash keeps equals and hashCode consistent, since any two instances compare
        // equal.
        return 37;
    }
}

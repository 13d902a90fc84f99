// Stand-in for io.realm.RealmObject (Realm Java): base class of model objects; a stored object
// knows its store and can delete itself from it.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realmStore.delete(this);
    }
}

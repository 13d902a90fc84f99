// Stand-in for io.realm.RealmMigration (Realm Java): upgrades a store's schema to a newer version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

package com.quanodor.vasya.data.model;

import io.realm.RealmObject;

/**
 * App-wide stored settings; backupVersion is the version the backup agent writes.
 */
public class AppConfig extends RealmObject {
    /**
     * A Realm int field reads 0 until a value has been stored.
     */
    private int backupVersion;

    public int getBackupVersion() {
        return backupVersion;
    }
}

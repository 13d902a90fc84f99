package com.quanodor.vasya.backup;

/**
 * Posted on the EventBus when a system restore has brought back the backup version.
 */
public class BackupRestoredEvent {
    public final int backupVersion;
    /**
     * Both fields are final, so every subscriber sees the same values.
     */
    public final String message;

    public BackupRestoredEvent(int backupVersion, String message) {
        this.backupVersion = backupVersion;
        this.message = message;
    }
}

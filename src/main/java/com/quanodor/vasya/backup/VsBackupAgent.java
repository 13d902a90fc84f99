/*
 * Android backup agent that saves one integer, the backup version taken from the first AppConfig
 * record in Realm, as a single entity keyed "vass_data". onCreate loads the version. onBackup then
 * writes the entity only when the previous state is missing, unreadable or holds an older version.
 * onRestore reads the integer back and posts it on the EventBus.
 */
package com.quanodor.vasya.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.quanodor.vasya.data.model.AppConfig;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import unnamed.Logger;

public class VsBackupAgent extends BackupAgent {
    int backupVersion;
    /**
     * Returns true when the int in the last run's state file is lower than backupVersion, or when
     * reading fails, for example on an empty file. A saved 3 with a current 4 gives true; a saved
     * 4 or 5 gives false.
     */
    boolean isBackupNeeded(ParcelFileDescriptor oldState) {
        FileInputStream instream = new FileInputStream(oldState.getFileDescriptor());
        DataInputStream in = new DataInputStream(instream);
        try {
            int savedVersion = in.readInt();
            Logger.log("backupp", savedVersion+" ; "+ in.toString());
            if(savedVersion<this.backupVersion) return true;
        } catch (IOException ex) {
            Logger.log("backupp", "exception");
            return true;
        }
        return false;
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput backupDataOutput, ParcelFileDescriptor newState) throws IOException {
        // With no old state a backup is always done, and isBackupNeeded is skipped so it never
        // gets a null descriptor.
        boolean doBackup = (oldState==null);

        Logger.log("backupp", doBackup+" ; "+ backupVersion);
        if (!doBackup) doBackup = isBackupNeeded(oldState);
        Logger.log("backuppAfterCheck", doBackup+" ; "+ backupVersion);

        if(doBackup) {
            ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
            DataOutputStream outWriter = new DataOutputStream(bufStream);
            // The payload is just the 4-byte big-endian int, so len is 4.
            outWriter.writeInt(backupVersion);
            byte[] buffer = bufStream.toByteArray();
            int len = buffer.length;
            backupDataOutput.writeEntityHeader("vass_data", len);
            backupDataOutput.writeEntityData(buffer, len);
            Logger.log("backupp", "didhappen");
        }
        // The next run reads this as its old state.
        new DataOutputStream(new FileOutputStream(newState.getFileDescriptor())).writeInt(backupVersion);
    }

    @Override
    public void onCreate () {
        Realm realm = Realm.getDefaultInstance();
        AppConfig appConfig = realm.where(AppConfig.class).findFirst();
        // onBackup compares against this field, so it must be loaded before any backup runs.
        backupVersion = appConfig.getBackupVersion();
        realm.close();
    }

    @Override
    public void onRestore(BackupDataInput backupDataInput, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // Entities other than "vass_data" are skipped so the reader stays aligned on the next
        // header.
        while (backupDataInput.readNextHeader()) {
            String key = backupDataInput.getKey();
            int dataSize = backupDataInput.getDataSize();
            if ("vass_data".equals(key)) {
                byte[] buffer = new byte[dataSize];
                backupDataInput.readEntityData(buffer, 0, dataSize);
                ByteArrayInputStream baStream = new ByteArrayInputStream(buffer);
                DataInputStream in = new DataInputStream(baStream);
                // This replaces the value loaded in onCreate with the restored one, which is then
                // posted.
                backupVersion = in.readInt();
                Logger.log("backuppR", backupVersion+" ; " + in.toString());
                EventBus.getDefault().post(new BackupRestoredEvent(backupVersion, "Ну вроде всё"));
            } else {
                backupDataInput.skipEntityData();
            }
        }
    }
}

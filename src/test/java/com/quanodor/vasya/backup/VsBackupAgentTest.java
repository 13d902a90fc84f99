/*
 * Tests VsBackupAgent with Robolectric's backup data builders and temporary files for the state
 * descriptors. The test object subscribes to the default EventBus, so each restore event lands in
 * restored. backup() runs onBackup against a given old state and a fresh new-state file and
 * returns the entities written. state() writes a single int version to a file.
 */
package com.quanodor.vasya.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

@RunWith(RobolectricTestRunner.class)
public class VsBackupAgentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public final List<BackupRestoredEvent> restored = new ArrayList<>();
    private VsBackupAgent agent;

    /**
     * EventBus delivers on the posting thread by default, so the event is in the list before
     * onRestore returns.
     */
    @Subscribe
    public void onRestored(BackupRestoredEvent event) {
        restored.add(event);
    }

    @Before
    public void setUp() {
        // VsApp's own Realm configuration: the bundled AppConfig row
        agent = Robolectric.buildBackupAgent(VsBackupAgent.class).create().get();
        // Unregistered in tearDown, so the default bus does not keep this test instance or send it
        // later tests' events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void restoredVersionIsPostedAndBackedUpAgain() throws IOException {
        // Alongside an entity under another key, the vass_data payload carries the version 7 that
        // the test expects back in the event.
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create("other", new byte[] {1}))
                .addEntity(BackupDataEntity.create("vass_data", new byte[] {0, 0, 0, 7}))
                .build(), 1, null);

        assertEquals(1, restored.size());
        assertEquals(7, restored.get(0).backupVersion);
        // After the restore, a backup with no old state writes the restored bytes out again.
        assertArrayEquals(new byte[] {0, 0, 0, 7}, backup(null).get(0).data());
    }

    @Test
    public void backsUpOnlyWhenTheOldStateIsOlderOrUnreadable() throws IOException {
        // the bundled AppConfig row holds version 1
        assertEquals(1, backup(state(0)).size());
        assertTrue(backup(state(1)).isEmpty());
        // A fresh temporary file is empty, so no version can be read from it and the agent backs
        // up.
        assertEquals(1, backup(ParcelFileDescriptor.open(tmp.newFile(), ParcelFileDescriptor.MODE_READ_ONLY)).size());
    }

    private List<BackupDataEntity> backup(ParcelFileDescriptor oldState) throws IOException {
        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        // Each call gets its own new-state file, so one backup's state never feeds the next.
        agent.onBackup(oldState, output, ParcelFileDescriptor.open(tmp.newFile(), ParcelFileDescriptor.MODE_READ_WRITE));
        return shadowOf(output).getEntities();
    }

    private ParcelFileDescriptor state(int version) throws IOException {
        File file = tmp.newFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // DataOutputStream writes the int as four big-endian bytes.
            out.writeInt(version);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}

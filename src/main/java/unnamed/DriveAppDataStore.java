/*
 * Runs blocking Google Drive file calls against the app-private appDataFolder space and returns
 * Play services Task results to callers. Each public async method hands its private blocking
 * counterpart to one single-thread executor. Create, list and delete requests therefore run one at
 * a time in the order they were submitted. An IOException thrown inside a call surfaces as a
 * failed Task instead of reaching the caller.
 */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveAppDataStore {

    private final Drive drive;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public DriveAppDataStore(Drive drive) {
        this.drive = drive;
    }

    /**
     * Creates a file with the given name in the app data folder via the Drive API.
     */
    private String createFile(int name) throws IOException {
        // The int is turned into decimal text, so name 42 creates a plain-text file called "42"
        // inside appDataFolder.
        File meta = new File()
                .setParents(Collections.singletonList("appDataFolder"))
                .setMimeType("text/plain")
                .setName(name + "");


        File googleFile = drive.files().create(meta).execute();

        // A null response yields an empty id rather than null.
        if (googleFile == null) {
            return "";
        } else {
            return googleFile.getId();
        }
    }

    /**
     * Returns the list of files in the app data folder from the Google Drive API.
     */
    private FileList listFiles() throws IOException {
        return drive.files().list().setSpaces("appDataFolder").execute();
    }

    private Void deleteFile(String id) throws IOException {
        drive.files().delete(id).execute();
        return null;
    }


    public Task<String> createFileAsync(int name) {
        return Tasks.call(executor, () -> createFile(name));
    }

    public Task<Void> deleteFileAsync(String id) {
        return Tasks.call(executor, () -> deleteFile(id));
    }

    public Task<FileList> listFilesAsync() {
        return Tasks.call(executor, this::listFiles);
    }
}

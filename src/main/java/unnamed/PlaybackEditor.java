package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Clears one download directory of the app: putInt names it as FileDownloadBuilder.toDirectory
 * does (directory name and type), apply deletes the files it holds. The directory itself stays.
 */
public class PlaybackEditor {

    private final Context context;
    private File directory;

    PlaybackEditor(Context context) {
        this.context = context;
    }

    /**
     * Only names the directory; nothing is deleted until apply.
     */
    public PlaybackEditor putInt(String directoryName, int directoryType) {
        directory = FileDownloadBuilder.directory(context, directoryName, directoryType);
        return this;
    }

    public void apply() {
        // listFiles gives null when the path is not a directory or cannot be read; then nothing is
        // deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // File.delete leaves a subdirectory that still holds files in place.
                file.delete();
            }
        }
    }
}

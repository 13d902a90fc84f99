package unnamed;

import android.content.Context;

/** Starts building a file download (see FileDownloadBuilder). */
public class FileDownloader {

    /**
     * Each call gives a new builder of its own.
     */
    public static FileDownloadBuilder create(Context context) {
        return new FileDownloadBuilder(context);
    }
}

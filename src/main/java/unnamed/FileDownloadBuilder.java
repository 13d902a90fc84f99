/*
 * Fluent builder for a download. fromUrl, toDirectory and fileName set fields, and start then
 * resolves the target file and runs the transfer on a new thread. The data is streamed into a
 * sibling ".part" file and renamed to the target only once it is complete. Both success and
 * failure are posted to the main looper, so the listener always runs on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file of the app's storage on a worker thread and reports on the main
 * thread. Without force, a file already saved under that name is returned without loading.
 */
public class FileDownloadBuilder {

    /** Directory type: a directory inside the app's internal files dir (else its cache dir). */
    public static final int DIR_INTERNAL = 1;

    private final Context context;
    private String url;
    private boolean force;
    /**
     * An empty name places the file directly in the chosen base directory.
     */
    private String directoryName = "";
    /**
     * With this default, a download without toDirectory goes under the internal files dir.
     */
    private int directoryType = DIR_INTERNAL;
    private String fileName;

    FileDownloadBuilder(Context context) {
        // Keeping the application context avoids holding on to an activity for as long as the
        // thread runs. The passed context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public FileDownloadBuilder fromUrl(String url) {
        return fromUrl(url, false);
    }

    public FileDownloadBuilder fromUrl(String url, boolean force) {
        this.url = url;
        this.force = force;
        return this;
    }

    public FileDownloadBuilder toDirectory(String directoryName, int directoryType) {
        this.directoryName = directoryName;
        this.directoryType = directoryType;
        return this;
    }

    public FileDownloadBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** The app's download directory of this name and type. */
    static File directory(Context context, String directoryName, int directoryType) {
        // Any directoryType other than DIR_INTERNAL selects the cache dir.
        return new File(directoryType == DIR_INTERNAL ? context.getFilesDir() : context.getCacheDir(), directoryName);
    }

    public void start(DownloadListener<File> listener) {
        FileLoadRequest request = new FileLoadRequest(url, directoryName, directoryType, fileName, force);
        File dir = directory(context, directoryName, directoryType);
        // When no file name is set, the URL's last path segment is used. For example,
        // ".../media/clip.mp4?x=1" gives "clip.mp4", because the query is not part of the path.
        File target = new File(dir, fileName != null ? fileName : Uri.parse(url).getLastPathSegment());
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // A file already saved under the target name is reported as a success without any
                // network use, unless force is set.
                if (force || !target.exists()) {
                    download(target);
                }
                // Both the body and the file of the result are the target File.
                main.post(() -> listener.onSuccess(request, new DownloadResult<>(target, target)));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(request, e));
            }
        }, "file-download").start();
    }

    private void download(File target) throws IOException {
        // The target's directory is created first so that FileOutputStream can open the part file.
        target.getParentFile().mkdirs();
        // Writing to a separate part file means the target name appears only once the file is
        // complete. An interrupted transfer therefore never passes the exists check in start.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Integer division keeps only the status class. For example, 404 / 100 = 4 is
            // rejected, while 204 / 100 = 2 is accepted.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        // The rename happens after the streams are closed and the connection is released. If it
        // fails, the part file stays on disk and an error is reported.
        if (!part.renameTo(target)) {
            throw new IOException("cannot save " + target);
        }
    }
}

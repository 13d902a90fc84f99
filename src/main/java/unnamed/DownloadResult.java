package unnamed;

import java.io.File;

/** A finished download: the loaded body and the file it was saved to. */
public class DownloadResult<T> {

    private final T body;
    private final File file;

    /**
     * Package-private, so only this package builds results. FileDownloadBuilder passes the saved
     * file as both the body and the file.
     */
    DownloadResult(T body, File file) {
        this.body = body;
        this.file = file;
    }

    public T getBody() {
        return body;
    }

    public File getFile() {
        return file;
    }
}

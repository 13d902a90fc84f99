package unnamed;

import com.krishna.fileloader.request.FileLoadRequest;

/** Told on the main thread how a download ended. */
public abstract class DownloadListener<T> {

    public abstract void onSuccess(FileLoadRequest request, DownloadResult<T> result);

    /**
     * error is the IOException or runtime exception the download raised.
     */
    public abstract void onError(FileLoadRequest request, Throwable error);
}

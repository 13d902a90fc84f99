package unnamed;

import com.krishna.fileloader.request.FileLoadRequest;
import com.quanodor.vasya.VsApp;

import java.io.File;

/**
 * Fetches a chat picture or video into the app's images folder (files/images), under the name the
 * chat later opens it by. The loading overlay of the screen shows while it runs.
 */
public class MediaDownloader extends Presenter<ChatInputListener> {

    public void download(String url, String fileName) {
        // Goes through the presenter's view proxy: with no screen attached, the call is kept and
        // replayed on the next attach.
        getView().setLoading(true);
        FileDownloader.create(VsApp.getAppContext())
                .fromUrl(url)
                .toDirectory("images", FileDownloadBuilder.DIR_INTERNAL)
                .fileName(fileName)
                .start(new DownloadListener<File>() {
                    @Override
                    public void onSuccess(FileLoadRequest request, DownloadResult<File> result) {
                        // Both outcomes clear the overlay.
                        getView().setLoading(false);
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable error) {
                        // A failure is only logged; the screen is not told of it.
                        Logger.log("MediaDownloader", url + ": " + error.getMessage());
                        getView().setLoading(false);
                    }
                });
    }
}

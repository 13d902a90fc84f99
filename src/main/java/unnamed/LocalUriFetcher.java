/*
 * Glide data fetcher base for a content Uri whose subclasses open and close the data through a
 * ContentResolver. loadData opens the data, keeps it and hands it to the callback, and cleanup
 * later closes what was kept. The source is reported as local.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
  private static final String TAG = "LocalUriFetcher";
  private final Uri uri;
  private final ContentResolver resolver;
  /**
   * Assigned only by a successful open, so cleanup does nothing while it is null.
   */
  private T data;

  public LocalUriFetcher(ContentResolver resolver, Uri uri) {
    this.resolver = resolver;
    this.uri = uri;
  }

  protected abstract T openData(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException;

  protected abstract void closeData(T data) throws IOException;

  @Override
  public final void loadData(
      com.bumptech.glide.f priority, final DataFetcher.DataCallback<? super T> callback) {
    try {
      data = openData(uri, resolver);
      callback.onDataReady(data);
    } catch (FileNotFoundException e) {
      Log.isLoggable(TAG, Log.DEBUG);
      // Only a missing file becomes a load failure passed to the callback.
      callback.onLoadFailed(e);
    }
  }

  @Override
  public void cleanup() {
    if (data != null) {
      try {
        closeData(data);
      } catch (IOException e) {
        // Ignored.
      }
    }
  }

  @Override
  public void cancel() {
    // Do nothing.
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.LOCAL;
  }
}

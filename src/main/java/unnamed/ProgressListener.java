package unnamed;

/**
 * Told how loud the speech being recognized is, from 0 to 1.
 */
public interface ProgressListener {
    void onProgress(float progress);
}

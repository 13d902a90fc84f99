package unnamed;

public class SpeechCallback implements ProgressListener {
    /**
     * Progress updates are ignored; this listener has no effect.
     */
    @Override
    public void onProgress(float progress) {
    }
}

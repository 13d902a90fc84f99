package unnamed;

import java.util.List;

/**
 * Hears how one recognition goes: ready for speech, the partial texts heard so far, the loudness,
 * and the final text (null when nothing was recognized). Each method does nothing unless
 * overridden.
 */
public class SpeechCallback implements ProgressListener {

    public void onReadyForSpeech() {
    }

    public void onPartialResults(List<String> possibleAnswers) {
    }

    public void onResult(String answer) {
    }

    @Override
    public void onProgress(float progress) {
    }
}

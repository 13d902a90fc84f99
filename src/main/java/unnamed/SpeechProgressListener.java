/*
 * Shows clip playback on the audio button: onStart and onComplete post the shared
 * SpeechAnimationListener.showPlaying routine, which lights the inner circle and swaps play for
 * stop, then restores the idle look.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows on the audio button whether a recorded clip is playing, as SpeechAnimationListener does
 * for the speech engine.
 */
public class SpeechProgressListener implements LessonAudioManager.PlaybackListener {

    private final AppCompatImageView innerImage;
    private final AppCompatImageView outerImage;
    private final AppCompatImageView playImage;

    public SpeechProgressListener(AppCompatImageView innerImage, AppCompatImageView outerImage,
                                  AppCompatImageView playImage) {
        this.innerImage = innerImage;
        this.outerImage = outerImage;
        this.playImage = playImage;
    }

    @Override
    public void onStart() {
        // The change is posted rather than run directly, so the views are changed on their own
        // thread whichever thread reports the start.
        innerImage.post(() -> SpeechAnimationListener.showPlaying(innerImage, playImage, true));
    }

    @Override
    public void onComplete() {
        innerImage.post(() -> SpeechAnimationListener.showPlaying(innerImage, playImage, false));
    }
}

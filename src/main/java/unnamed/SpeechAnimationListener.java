package unnamed;

import android.speech.tts.UtteranceProgressListener;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanodor.vasya.R;

/**
 * Shows on the audio button whether the speech engine is speaking: while it speaks the inner
 * circle lights up and the play sign becomes a stop sign; when it is done the button is idle
 * again (play sign with its 5 dp start margin). The engine calls from its own thread, so the
 * views are changed on theirs.
 */
public class SpeechAnimationListener extends UtteranceProgressListener {

    private final AppCompatImageView innerImage;
    private final AppCompatImageView outerImage;
    private final AppCompatImageView playImage;

    public SpeechAnimationListener(AppCompatImageView innerImage, AppCompatImageView outerImage,
                                   AppCompatImageView playImage) {
        this.innerImage = innerImage;
        this.outerImage = outerImage;
        this.playImage = playImage;
    }

    /**
     * Shared with SpeechProgressListener; must run on the views' thread.
     */
    static void showPlaying(AppCompatImageView inner, AppCompatImageView play, boolean playing) {
        inner.setBackground(DrawableUtils.getVectorDrawable(inner.getContext(),
                playing ? R.drawable.vd_audio_inner_oval_active : R.drawable.vd_audio_inner_oval));
        play.setBackground(DrawableUtils.getVectorDrawable(play.getContext(),
                playing ? R.drawable.vd_audio_stop : R.drawable.vd_audio_play));
        // Only a RelativeLayout parent gets the margin changed; other layout parameters keep
        // theirs.
        if (play.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) play.getLayoutParams();
            // The idle play sign takes a 5 dp start margin, the stop sign none.
            params.setMarginStart(playing ? 0 : DimensionUtil.dpToPx(5f, play.getContext()));
            // Set again so the changed margin is laid out.
            play.setLayoutParams(params);
        }
    }

    @Override
    public void onStart(String utteranceId) {
        innerImage.post(() -> showPlaying(innerImage, playImage, true));
    }

    @Override
    public void onDone(String utteranceId) {
        innerImage.post(() -> showPlaying(innerImage, playImage, false));
    }

    @Override
    public void onError(String utteranceId) {
        // An error resets the button just like a normal end.
        innerImage.post(() -> showPlaying(innerImage, playImage, false));
    }
}

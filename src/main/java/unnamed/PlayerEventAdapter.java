package unnamed;

import com.google.android.exoplayer2.Player;

/** A Player.EventListener to override only the callbacks needed (all have empty defaults). */
public abstract class PlayerEventAdapter implements Player.EventListener {
}

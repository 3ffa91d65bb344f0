// Stand-in for the device's speed control of MediaPlayer in the Robolectric host, whose own
// MediaPlayer gives no PlaybackParams. It keeps the PlaybackParams set on a player and, as a
// device does, starts playback when they are set. Tests and the start use it through @Config.
package stubs;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class PlaybackMediaPlayerShadow extends ShadowMediaPlayer {

    private PlaybackParams playbackParams = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
        start();
    }
}

/*
 * Checks the home screen's sign player: a tap plays a cached sign, the play and speed buttons
 * toggle the player and their icons, next and swipes load another sign, preparation runs without
 * blocking, a failing video is not started, the device volume is left as it was, and the Sign of
 * the Day button opens the signup. The player is read by reflection from the fragment's
 * mediaPlayer field, and prepared() advances the main looper so the player's preparation can
 * complete.
 */
package com.drarodor.drarodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.data.Sign;
import com.drarodor.drarodor.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

public class HomeFragmentTest extends AppTestBase {

    private MainActivity activity;

    private HomeFragment home() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private MediaPlayer player() {
        // The field is read again on each call, so each check sees the player the fragment holds
        // at that moment.
        return ReflectionHelpers.getField(home(), "mediaPlayer");
    }

    private ImageButton button(int id) {
        return (ImageButton) activity.findViewById(id);
    }

    private static int imageOf(ImageButton button) {
        // The shadow records which resource a drawable was built from, so an icon can be compared
        // with a drawable id.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Lets the player's preparation, which doesn't hold up the main thread, finish. */
    private static void prepared() {
        // One second covers both the default media info, with no preparation delay, and the 1000
        // ms delay that one test sets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void startWithSignsAndTap() throws Exception {
        activity = launchWithSigns();
        button(R.id.tap_button).performClick();
        prepared();
    }

    @Test
    public void tapPlaysASignFromTheCacheAndPlayPauseToggles() throws Exception {
        startWithSignsAndTap();

        String shownName = ((TextView) activity.findViewById(R.id.sign_name)).getText().toString();
        Sign played = null;
        // The shown name is capitalized, so each cached title is capitalized the same way to find
        // the sign that was picked.
        for (Sign sign : DraroDorDAO.getInstance().getAllSignRecords(app)) {
            if (Utils.capitalizeString(sign.title).equals(shownName)) {
                played = sign;
            }
        }
        // The player's source must be the video base followed by that sign's media reference.
        assertEquals(DataSource.toDataSource(VIDEOS + played.mediaRef), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
        assertFalse(button(R.id.tap_button).isShown());

        // The first press pauses and shows the play icon; the second resumes and shows the pause
        // icon.
        button(R.id.playIcon).performClick();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play_30, imageOf(button(R.id.playIcon)));

        button(R.id.playIcon).performClick();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.pause_30, imageOf(button(R.id.playIcon)));
    }

    @Test
    public void speedButtonSwitchesBetweenSlowMotionAndNormal() throws Exception {
        startWithSignsAndTap();
        // Pausing first shows that the speed button also starts playback.
        player().pause();

        button(R.id.speedIcon).performClick();
        // Slow motion runs at 0.3 with the person icon; a second press goes back to speed 1 and
        // the turtle icon.
        assertEquals(0.3f, player().getPlaybackParams().getSpeed(), 0.001f);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.person, imageOf(button(R.id.speedIcon)));

        button(R.id.speedIcon).performClick();
        assertEquals(1f, player().getPlaybackParams().getSpeed(), 0.001f);
        assertEquals(R.drawable.turtle, imageOf(button(R.id.speedIcon)));
    }

    @Test
    public void nextAndSwipesLoadASign() throws Exception {
        startWithSignsAndTap();
        View homeView = home().getView();

        // Each step pauses first, so isPlaying after preparation can only come from the newly
        // loaded sign.
        player().pause();
        button(R.id.nextIcon).performClick();
        prepared();
        assertTrue(player().isPlaying());

        player().pause();
        // From 250 to 20 is a left swipe of 230 pixels and from 20 to 250 a right one, both beyond
        // the 100 pixel limit.
        swipe(homeView, 250, 20);
        prepared();
        assertTrue(player().isPlaying());

        player().pause();
        swipe(homeView, 20, 250);
        prepared();
        assertTrue(player().isPlaying());
    }

    @Test
    public void nextPreparesTheVideoWithoutHoldingUpTheScreen() throws Exception {
        // Every video now takes one second to prepare, so the checks below can tell whether next
        // waits for it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 1000));
        startWithSignsAndTap();
        long tappedAt = SystemClock.uptimeMillis();

        button(R.id.nextIcon).performClick();

        assertTrue(SystemClock.uptimeMillis() - tappedAt < 1000);
        // Straight after the click the new video is still preparing, so it plays only once the
        // looper has advanced.
        assertFalse(player().isPlaying());
        prepared();
        assertTrue(player().isPlaying());
    }

    @Test
    public void aVideoThatFailsToLoadIsNotStarted() throws Exception {
        activity = launchWithSigns();
        for (Sign sign : DraroDorDAO.getInstance().getAllSignRecords(app)) {
            // Setting any cached sign's video as the source now throws this IOException, whichever
            // sign the tap picks.
            ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEOS + sign.mediaRef), new IOException("missing"));
        }
        // As on a device, starting a player that isn't prepared throws.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        button(R.id.tap_button).performClick();
        prepared();

        // Reaching this line means the fragment caught the failure and never called start, which
        // the ASSERT behavior would have turned into an error.
        assertFalse(player().isPlaying());
    }

    @Test
    public void homeLeavesTheDeviceVolumeAlone() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume 5 is set before launch, so any change the home screen made while starting would
        // appear below.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        activity = launch().get();

        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void signOfTheDayButtonOpensTheSignup() throws Exception {
        activity = launchWithSigns();

        activity.findViewById(R.id.sodButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignOfTheDayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tapWithAnEmptyCachePlaysNothing() throws Exception {
        // With no active network the download fails before any request and the cache stays empty.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = launch().get();

        button(R.id.tap_button).performClick();

        // The player holds this fixed reference instead of a cached sign's, it does not start, and
        // no sign name is shown.
        assertEquals(DataSource.toDataSource(VIDEOS + "DraroDor%20Accept.mp4"), shadowOf(player()).getDataSource());
        assertFalse(player().isPlaying());
        assertFalse(activity.findViewById(R.id.sign_name).isShown());
    }
}

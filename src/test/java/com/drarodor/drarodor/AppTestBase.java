package com.drarodor.drarodor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.drarodor.drarodor.data.DatabaseHelper;
import com.drarodor.drarodor.serverCalls.DraroDorServerCalls;
import com.drarodor.drarodor.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.PlaybackMediaPlayerShadow;
import stubs.SignsApiServer;

/**
 * The host's part for the tests and the start: the stand-in API server on a loopback port with
 * the server setting pointed at it, the sign videos registered with the host's MediaPlayer, and
 * the app started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackMediaPlayerShadow.class)
public abstract class AppTestBase {

    /**
     * This must match the prefix VideoActivity puts before each media reference.
     */
    static final String VIDEOS = "https://cdn.example/drarodor/videos/";

    protected SignsApiServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database helper is a singleton that would keep the previous test's context.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "sDatabaseHelper", null);
        // Port 0 lets the system pick a free port, which is read back for the server setting.
        server = new SignsApiServer(0);
        // Set before any launch, so the app's calls reach this server.
        System.setProperty(DraroDorServerCalls.SERVER_PROPERTY, "http://127.0.0.1:" + server.server.getAddress().getPort());
        // Every video reports 3000 ms long with a 0 ms preparation delay, so preparation finishes
        // at the next looper idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void stopHost() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.server.stop(0);
    }

    /** Starts the launcher activity of the manifest, as Android does. */
    ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so the views are laid out on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Starts the app and lets its first download fill the cache. */
    MainActivity launchWithSigns() throws InterruptedException {
        MainActivity activity = launch().get();
        // The stored version changes only on a successful download, so this also waits until the
        // cache is filled.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(Constants.SAVE_LAST_VERSION_UPDATE, 0) == Constants.CURRENT_SIGN_VERSION);
        return activity;
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds, polling every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling runs what background tasks have posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A quick horizontal fling across the middle of the view. */
    static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // 230 px in 20 ms is far above the swipe listener's 100 px and 100 px/s limits.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}

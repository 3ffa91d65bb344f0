/*
 * Checks how MainActivity starts: home first and the menu swapping to the dictionary and back to
 * the same home instance, the what's-new dialog once per message version, a single download of
 * eleven signs with interaction off until it ends, and a failed offline download that keeps the
 * stored version so a later start retries. Launches within one test share preferences and the
 * database, so a second launch sees what the first stored.
 */
package com.drarodor.drarodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startsOnHomeAndSwapsToTheDictionaryAndBack() throws Exception {
        MainActivity activity = launchWithSigns();

        assertTrue(activity.getSupportActionBar().isShowing());
        Fragment home = shown(activity);
        assertTrue(home instanceof HomeFragment);

        shadowOf(activity).clickMenuItem(R.id.action_dictionary);
        assertTrue(shown(activity) instanceof DictionaryFragment);

        shadowOf(activity).clickMenuItem(R.id.action_home);
        // The activity keeps one HomeFragment for its life, so going home shows the same instance
        // with its tap button visible again.
        assertSame(home, shown(activity));
        assertTrue(home.getView().findViewById(R.id.tap_button).isShown());
    }

    @Test
    public void whatsNewShowsOnTheFirstStartOnly() throws Exception {
        launchWithSigns();
        // The download succeeds here, so the only dialog is the what's-new message.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(Constants.CURRENT_MESSAGE_DESCRIPTION, message(ShadowDialog.getLatestDialog()));

        // SAVE_LAST_MESSAGE_UPDATE is current by now, so a second launch adds no dialog.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void downloadsOnceWithInteractionOffMeanwhile() throws Exception {
        MainActivity activity = launch().get();
        // Interaction stays off until the download callback ends, so the tap button starts
        // disabled and is polled until it is enabled.
        assertFalse(activity.findViewById(R.id.tap_button).isEnabled());

        waitFor(() -> activity.findViewById(R.id.tap_button).isEnabled());
        assertEquals(2, server.requests.size());
        assertEquals(11, DraroDorDAO.getInstance().getSignRecordCount(app));

        // With the version current a second start downloads nothing and deleteAllEntries is not
        // reached, so requests and rows stay the same.
        launch();
        assertEquals(2, server.requests.size());
        assertEquals(11, DraroDorDAO.getInstance().getSignRecordCount(app));
    }

    @Test
    public void failedDownloadShowsItsErrorAndIsTriedAgainAtTheNextStart() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity offline = launch().get();
        // The failure is reported during launch, ahead of the what's-new dialog, and interaction
        // is turned back on.
        assertEquals("Error: Get all signs data failed", message(ShadowDialog.getShownDialogs().get(0)));
        assertTrue(offline.findViewById(R.id.tap_button).isEnabled());
        assertEquals(0, server.requests.size());
        // With the stored version still 0, the launch below downloads again once the network is
        // back.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(Constants.SAVE_LAST_VERSION_UPDATE, 0));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        launchWithSigns();
        assertEquals(2, server.requests.size());
    }
}

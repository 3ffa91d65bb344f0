/*
 * Checks the dictionary screen against the eleven signs the server returns: the full sorted list,
 * search that ignores case, a tap that opens the matching video, and a recreation that keeps the
 * typed search. Each test runs a full launch to fill the cache, then launches again and opens the
 * dictionary from the menu. The list is polled on the main looper rather than checked at once,
 * because ArrayAdapter filtering does its work on a background thread.
 */
package com.drarodor.drarodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.data.Sign;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictionaryFragmentTest extends AppTestBase {

    private ActivityController<MainActivity> controller;

    private void openDictionary() throws Exception {
        launchWithSigns();
        // This launch finds the saved sign version current, so it does not download again and
        // reads the cache the first launch filled.
        controller = launch();
        shadowOf(controller.get()).clickMenuItem(R.id.action_dictionary);
        waitFor(() -> list().getCount() == 11);
    }

    private ListView list() {
        return (ListView) controller.get().findViewById(R.id.list_view);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            rows.add(((Sign) list().getItemAtPosition(i)).title);
        }
        return rows;
    }

    /**
     * Setting the text starts the adapter's filter, whose results are published through the main
     * looper, so the count is polled until it matches.
     */
    private void search(String text, int expectedRows) throws Exception {
        ((EditText) controller.get().findViewById(R.id.inputSearch)).setText(text);
        waitFor(() -> list().getCount() == expectedRows);
    }

    @Test
    public void listsAllSignsSortedAndSearchNarrowsThemInEitherCase() throws Exception {
        openDictionary();
        assertEquals(Arrays.asList("apple", "drink", "father", "hello", "hi", "mom", "mother", "mum",
                "thank you", "thanks", "water"), rows());

        // Upper-case MO still matches mom and mother, but not mum.
        search("MO", 2);
        assertEquals(Arrays.asList("mom", "mother"), rows());
        search("than", 2);
        assertEquals(Arrays.asList("thank you", "thanks"), rows());

        // An empty search brings back all eleven rows.
        search("", 11);
    }

    @Test
    public void tapOnAFilteredRowPlaysThatSign() throws Exception {
        openDictionary();
        search("wat", 1);

        // Position 0 refers to the filtered list, where water is the only row left.
        list().performItemClick(list().getChildAt(0), 0, 0);

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Water", video.getTitle().toString());
        ShadowVideoView videoView = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(VIDEOS + "db_uploads/Water%20Drink.mp4", videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        shadowOf(video).clickMenuItem(android.R.id.home);
        assertTrue(video.isFinishing());
    }

    @Test
    public void recreationKeepsTheSearchAndTheRows() throws Exception {
        openDictionary();
        search("mo", 2);
        // The rows must come back from the saved state, not from the cache.
        DraroDorDAO.getInstance().deleteAllEntries(app);

        // Recreation hands onCreate a saved-state bundle, so MainActivity skips its download and
        // the emptied cache stays empty.
        controller.recreate();
        waitFor(() -> list().getCount() == 2);

        assertEquals("mo", ((EditText) controller.get().findViewById(R.id.inputSearch)).getText().toString());
        assertEquals(Arrays.asList("mom", "mother"), rows());
        // Clearing the search still yields eleven rows with the cache empty, so the whole list was
        // restored along with the filter.
        search("", 11);
    }
}

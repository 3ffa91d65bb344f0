/*
 * Checks the image viewer for letters and numbers: the menu opens it on letter A, the next button
 * and swipes step through the list, previous is disabled on the first entry and next on the last,
 * and Up finishes the activity. The second test builds its intent by hand with the same two extras
 * MainActivity puts in.
 */
package com.drarodor.drarodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.drarodor.drarodor.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageActivityTest extends AppTestBase {

    private ImageActivity activity;

    private void assertShows(String title, int image) {
        assertEquals(title, activity.getTitle().toString());
        // The image is identified by the drawable resource the shadow says it was made from.
        assertEquals(image, shadowOf(((ImageView) activity.findViewById(R.id.sign_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuOpensTheFirstLetterAndButtonsAndSwipesStepThroughTheList() throws Exception {
        MainActivity main = launch().get();
        // MainActivity sends entry 1 of lettersNumbersList, which the assertions below show is
        // letter A.
        shadowOf(main).clickMenuItem(R.id.action_letters);
        activity = Robolectric.buildActivity(ImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertShows("Letter \"A\"", R.drawable.a);
        assertFalse(activity.findViewById(R.id.previousIcon).isEnabled());

        activity.findViewById(R.id.nextIcon).performClick();
        assertShows("Letter \"B\"", R.drawable.b);
        assertTrue(activity.findViewById(R.id.previousIcon).isEnabled());

        ImageView image = (ImageView) activity.findViewById(R.id.sign_image);
        // A left swipe steps forward to C, and the right swipe after it steps back to B.
        swipe(image, 250, 20);
        assertShows("Letter \"C\"", R.drawable.c);
        swipe(image, 20, 250);
        assertShows("Letter \"B\"", R.drawable.b);
    }

    @Test
    public void lastNumberDisablesNextAndUpFinishes() {
        Intent intent = new Intent(app, ImageActivity.class)
                .putExtra(Constants.PASSED_SIGN_NAME, "Number \"9\"")
                .putExtra(Constants.PASSED_SIGN_MEDIA_REF, "_9");
        activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();

        assertShows("Number \"9\"", R.drawable._9);
        assertFalse(activity.findViewById(R.id.nextIcon).isEnabled());
        // performClick runs the listener even on a disabled view, so this checks that the activity
        // itself stays on the last entry.
        activity.findViewById(R.id.nextIcon).performClick();
        assertShows("Number \"9\"", R.drawable._9);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

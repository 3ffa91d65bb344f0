/*
 * Drives the Sign of the Day signup screen under Robolectric. Each test fills the three fields and
 * clicks sign up, then waits for a toast and compares its text with a string resource, and then
 * checks what the shared test server recorded.
 */
package com.drarodor.drarodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignOfTheDayActivityTest extends AppTestBase {

    private void signUp(String first, String last, String email) {
        SignOfTheDayActivity activity = Robolectric.setupActivity(SignOfTheDayActivity.class);
        ((EditText) activity.findViewById(R.id.first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.last_name)).setText(last);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        // The reset is needed because waitForToast takes the first toast that appears; without it,
        // a second signup in the same test could pass on the toast left by the first one.
        ShadowToast.reset();
        activity.findViewById(R.id.sign_up_button).performClick();
    }

    private static void waitForToast(int messageId) throws Exception {
        // The toast can come after a background server call, so this waits until one exists before
        // its text is checked.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(messageId)));
    }

    @Test
    public void validSignupReachesTheServerAsTyped() throws Exception {
        // The space and the apostrophe in the names check that each value is stored exactly as
        // typed.
        signUp("Mary Ann", "O'Neil Smith", "mary.ann@example.com");

        waitForToast(R.string.sod_success);
        assertEquals(Arrays.asList("Mary Ann", "O'Neil Smith", "mary.ann@example.com"),
                server.subscribers.get("mary.ann@example.com"));
    }

    @Test
    public void invalidEmailOrEmptyNameSendsNothing() throws Exception {
        signUp("Mary", "Smith", "mary.example.com");
        waitForToast(R.string.sod_invalid);

        signUp("", "Smith", "mary@example.com");
        waitForToast(R.string.sod_invalid);

        // Neither rejected signup may send a single request to the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void refusalFromTheServerShowsFailure() throws Exception {
        signUp("Mary", "Smith", "mary@example.com");
        waitForToast(R.string.sod_success);

        // The email is the same but the first name differs, so the server should refuse it as
        // already signed up.
        signUp("Maria", "Smith", "mary@example.com");
        waitForToast(R.string.sod_failure);
    }
}

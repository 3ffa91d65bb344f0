package com.drarodor.drarodor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.data.ImageRecord;
import com.drarodor.drarodor.serverCalls.RefreshData;
import com.drarodor.drarodor.utils.Constants;

/**
 * The app's start. Keeps one HomeFragment and one DictionaryFragment for its life and swaps them
 * from the options menu, downloads the sign data when the stored version is older than
 * CURRENT_SIGN_VERSION and shows the what's-new message once for each CURRENT_MESSAGE_VERSION.
 */
public class MainActivity extends AppCompatActivity {

    private HomeFragment mHomeFragment;
    private DictionaryFragment mDictionaryFragment;
    private boolean mRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a rotation the fragment manager brings back the fragment that was shown.
        Fragment shownFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only the fragment that was on screen is reused; the other one is new, so after a
        // rotation on the dictionary the HomeFragment is a fresh instance.
        mHomeFragment = shownFragment instanceof HomeFragment ? (HomeFragment) shownFragment : HomeFragment.newInstance();
        mDictionaryFragment = shownFragment instanceof DictionaryFragment ? (DictionaryFragment) shownFragment : new DictionaryFragment();
        // A restored fragment is already on screen, and replacing it again would drop it.
        if (shownFragment == null) {
            showFragment(mHomeFragment);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Only a fresh start downloads, so a rotation during a download doesn't start a second
        // one. A missing stored version reads as 0.
        if (savedInstanceState == null && preferences.getInt(Constants.SAVE_LAST_VERSION_UPDATE, 0) < Constants.CURRENT_SIGN_VERSION) {
            refreshData(preferences);
        }
        // This check also runs after a rotation, but the version is stored as soon as the message
        // shows, so it appears once.
        if (preferences.getInt(Constants.SAVE_LAST_MESSAGE_UPDATE, 0) < Constants.CURRENT_MESSAGE_VERSION) {
            showMessage(Constants.CURRENT_MESSAGE_TITLE, Constants.CURRENT_MESSAGE_DESCRIPTION);
            preferences.edit().putInt(Constants.SAVE_LAST_MESSAGE_UPDATE, Constants.CURRENT_MESSAGE_VERSION).apply();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_home) {
            showFragment(mHomeFragment);
        } else if (itemId == R.id.action_dictionary) {
            showFragment(mDictionaryFragment);
        } else if (itemId == R.id.action_letters) {
            // The entry at index 1, not 0, is the one opened; the tests expect it to be Letter
            // "A".
            ImageRecord firstLetter = Constants.lettersNumbersList().get(1);
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra(Constants.PASSED_SIGN_NAME, firstLetter.title);
            intent.putExtra(Constants.PASSED_SIGN_MEDIA_REF, firstLetter.mediaRef);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A fragment's view exists only once the activity has started, so the interaction state is
     * applied again here.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        enableInteraction();
    }

    private void showFragment(Fragment fragment) {
        // commitNow builds the fragment's view before enableInteraction runs, so the new fragment
        // gets the current state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        enableInteraction();
    }

    /**
     * A fragment without a view is skipped here and gets the state from onResumeFragments.
     */
    private void enableInteraction() {
        if (mHomeFragment.getView() != null) {
            mHomeFragment.enableInteraction(!mRefreshing);
        }
        if (mDictionaryFragment.getView() != null) {
            mDictionaryFragment.enableInteraction(!mRefreshing);
        }
    }

    private void refreshData(final SharedPreferences preferences) {
        // Sign rows are plain inserts, so the cache is emptied before it is filled again.
        DraroDorDAO.getInstance().deleteAllEntries(this);
        mRefreshing = true;
        enableInteraction();

        new RefreshData(this, new DraroDorDAO.DBCallback() {
            @Override
            public void onFinished(Boolean success, String errorMessage) {
                // Interaction comes back on failure as well as on success.
                mRefreshing = false;
                enableInteraction();

                if (success) {
                    preferences.edit().putInt(Constants.SAVE_LAST_VERSION_UPDATE, Constants.CURRENT_SIGN_VERSION).apply();
                } else {
                    // The version stays old, so the next start tries again.
                    showMessage(getString(R.string.download_failed), errorMessage);
                }
            }
        }).refreshAllData();
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

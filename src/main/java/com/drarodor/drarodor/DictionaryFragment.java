/*
 * Shows a searchable list of signs and opens VideoActivity for the one the user taps. The signs
 * come from DraroDorDAO through the GetSignsData background task, which onResume starts only while
 * mSignsList is empty and no earlier load is still running. Typing in the search field passes the
 * lowercased text to the adapter's filter, and a finished load applies the same filter again. The
 * list contents, scroll position and search term are written to the saved-state bundle and put
 * back in onCreateView; onPause also keeps the scroll position in a field for a view rebuilt
 * within the same fragment instance.
 */
package com.drarodor.drarodor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.drarodor.adapters.SignsListAdapter;
import com.drarodor.drarodor.data.Sign;
import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.utils.Constants;
import com.drarodor.drarodor.utils.Utils;

import java.util.ArrayList;

public class DictionaryFragment extends Fragment {

    private ArrayAdapter<Sign> mListAdapter;
    /**
     * Starts empty, and onResume reads its size to decide whether a database load is needed; after
     * recreation it is replaced by the list read from the saved bundle.
     */
    private ArrayList<Sign> mSignsList;
    private ListView mListView;
    private EditText mSearchText;
    /**
     * Scroll state taken in onPause and applied in onCreateView when the view is built again
     * without a bundle.
     */
    private Parcelable savedState;
    /**
     * Kept so onResume can tell whether a load is still pending or running before it starts
     * another one.
     */
    private GetSignsData mGetSignsData;

    public DictionaryFragment() {
        mSignsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dictionary, container, false);

        // Configure list view
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        // The adapter is created over the current mSignsList; rows added later through addAll
        // reach the screen once notifyDataSetChanged is called.
        mListAdapter = new SignsListAdapter(getContext(), mSignsList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up through the adapter that drew it, and only its title and
                // media reference are handed to the next screen.
                Sign chosenSign = (Sign) parent.getAdapter().getItem(position);

                Context context = view.getContext();
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra(Constants.PASSED_SIGN_NAME, chosenSign.title);
                intent.putExtra(Constants.PASSED_SIGN_MEDIA_REF, chosenSign.mediaRef);

                context.startActivity(intent);
                // Replaces the default activity transition with a fade in and fade out.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Set up search field
        mSearchText = (EditText) rootView.findViewById(R.id.inputSearch);
        mSearchText.setTypeface(Utils.getLightTypeface(getContext()));
        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The text is lowercased before filtering, so typing "Hello" filters the same as
                // "hello".
                String filterString = cs.toString().toLowerCase();
                mListAdapter.getFilter().filter(filterString);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        mSearchText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    dismissKeyboard(); // Hide keyboard when user clicks enter

                    // Returning true consumes the Enter key-down so the field does not act on it;
                    // every other key returns false and is handled as usual.
                    return true;
                }
                return false;
            }
        });

        // Restore state of the Android list View
        if (savedState != null) {
            // Applied before the bundle is read, so a list state found in the bundle below takes
            // precedence.
            mListView.onRestoreInstanceState(savedState);
        }

        // Restore data for list view recreation
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(Constants.SAVE_LIST_DATA)) {
                // The restored list replaces the field, and its items are then added to the
                // adapter the view was just built with.
                mSignsList = savedInstanceState.getParcelableArrayList(Constants.SAVE_LIST_DATA);
                if (mSignsList != null) {
                    mListAdapter.addAll(mSignsList);
                }
                mListAdapter.notifyDataSetChanged();
            }

            if (savedInstanceState.containsKey(Constants.SAVE_LIST_STATE)) {
                // Applied after the data is back in the adapter, so the scroll position refers to
                // a filled list.
                mListView.onRestoreInstanceState(savedInstanceState.getParcelable(Constants.SAVE_LIST_STATE));
            }

            if (savedInstanceState.containsKey(Constants.SAVE_SEARCH_TERM)) {
                // The text watcher is already attached, so setting the text here also runs the
                // filter on the restored list.
                mSearchText.setText(savedInstanceState.getString(Constants.SAVE_SEARCH_TERM));
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only go to the database if the list is empty and no load is still running
        if (mSignsList.size() == 0 && (mGetSignsData == null || mGetSignsData.getStatus() == AsyncTask.Status.FINISHED)) {
            // A new task is built each time because an AsyncTask instance can be executed only
            // once.
            mGetSignsData = new DictionaryFragment.GetSignsData(getContext());
            mGetSignsData.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissKeyboard();
        // Taken here so onCreateView can put the scroll position back when the view is recreated.
        savedState = mListView.onSaveInstanceState();
    }

    /**
     * Writes what onCreateView restores after the activity is recreated: the signs, the list's
     * scroll and the search term.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(Constants.SAVE_LIST_DATA, mSignsList);
        outState.putParcelable(Constants.SAVE_LIST_STATE, mListView.onSaveInstanceState());
        outState.putString(Constants.SAVE_SEARCH_TERM, mSearchText.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads every sign record off the main thread and adds the result to the list on the main
     * thread.
     */
    private class GetSignsData extends AsyncTask<Void, Void, ArrayList<Sign>> {
        public final Context mContext;

        public GetSignsData (Context context) {
            this.mContext = context;
        }

        @Override
        protected ArrayList<Sign> doInBackground(Void... aVoid) {
            // Runs on a background thread, so the database read does not block the UI.
            return DraroDorDAO.getInstance().getAllSignRecords(mContext);
        }

        @Override
        protected void onPostExecute(ArrayList<Sign> allSigns) {
            super.onPostExecute(allSigns);

            // A null result leaves the list as it is; an empty mSignsList lets the next onResume
            // try the load again.
            if (allSigns != null) {
                mListAdapter.addAll(allSigns);
                mListAdapter.notifyDataSetChanged();

                // Set the search filter
                if (mSearchText.length() > 0) {
                    String filterString = mSearchText.getText().toString().toLowerCase();
                    mListAdapter.getFilter().filter(filterString);
                }
            }
        }
    }

    private void dismissKeyboard() {
        // Uses whichever view holds focus in the activity's window to get the window token, and
        // does nothing if no view is focused.
        View v = getActivity().getWindow().getCurrentFocus();

        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void enableInteraction(boolean enableInteraction) {

        // Enables or disables taps on the list only; the search field keeps accepting input.
        mListView.setEnabled(enableInteraction);

    }

}

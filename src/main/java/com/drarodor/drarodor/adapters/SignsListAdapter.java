package com.drarodor.drarodor.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drarodor.drarodor.data.Sign;

import java.util.ArrayList;

/**
 * Shows each sign's title in a row. The adapter keeps the list it is given, and ArrayAdapter's
 * filter matches the typed text against each sign's toString(), its title, ignoring case.
 */
public class SignsListAdapter extends ArrayAdapter<Sign> {

    /**
     * Each row is simple_list_item_1, whose one TextView shows the sign's toString().
     */
    public SignsListAdapter(Context context, ArrayList<Sign> signs) {
        super(context, android.R.layout.simple_list_item_1, signs);
    }
}

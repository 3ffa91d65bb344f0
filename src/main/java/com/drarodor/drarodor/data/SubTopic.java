/*
 * Represents a subtopic together with the Sign objects it refers to. In storage, the signs are
 * kept as a JSON array of "id***title" strings. Both constructors resolve each such string to a
 * stored sign through DraroDorDAO.getSignRecord and drop any that are not found. databaseFormat
 * rebuilds the strings from the signs that were resolved. Signs must therefore be saved before
 * subtopics that refer to them.
 */
package com.drarodor.drarodor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubTopic implements Serializable {

    private final String LOG_TAG = SubTopic.class.getSimpleName();

    public int rowId;
    public int subtopicId;
    public String mongoId;
    public String title;
    public ArrayList<Sign> signs;

    /**
     * Reads the current cursor row, resolves its sign references, then sorts the signs by title
     * ignoring case.
     */
    public SubTopic(Context context, Cursor rawData) throws Exception{

        rowId = rawData.getInt(rawData.getColumnIndex(DatabaseContract.SubtopicRecord.ROW_ID));
        subtopicId = rawData.getInt(rawData.getColumnIndex(DatabaseContract.SubtopicRecord.SUBTOPIC_ID));
        mongoId = rawData.getString(rawData.getColumnIndex(DatabaseContract.SubtopicRecord.MONGO_ID));
        title = rawData.getString(rawData.getColumnIndex(DatabaseContract.SubtopicRecord.TITLE));
        JSONArray signIds = new JSONArray(rawData.getString(rawData.getColumnIndex(DatabaseContract.SubtopicRecord.SIGNS)));

        signs = new ArrayList<>();
        for (int i=0; i<signIds.length(); i++) {

            String signInfo = signIds.getString(i);
            // Splits on the literal "***". Example: "12***hello" gives id 12 and title "hello".
            String[] signInfoSplit = signInfo.split("\\*\\*\\*");
            int signId = Integer.parseInt(signInfoSplit[0]);
            String signTitle = signInfoSplit[1];

            // Runs while the caller may already hold the DAO lock and an open transaction. Both
            // can be re-entered, so the nested call goes through.
            Sign relatedSignRecord = DraroDorDAO.getInstance().getSignRecord(context, signId, signTitle);

            //@TODO metadata missing if sign is null
            if (relatedSignRecord != null) {
                signs.add(relatedSignRecord);
            }
        }

        //sort signs by title
        Collections.sort(signs, new Comparator<Sign>() {
            @Override
            public int compare(Sign lhs, Sign rhs) {
                String title1 = lhs.title;
                String title2 = rhs.title;
                return title1.compareToIgnoreCase(title2);
            }
        });

    }

    /**
     * Builds the subtopic from downloaded JSON using the "signEnglishEquivs" list, which has the
     * same "id***title" format. Unlike the cursor constructor, it does not sort the signs.
     */
    public SubTopic(Context context, JSONObject rawData) throws JSONException{

        subtopicId = rawData.getInt("id");
        mongoId = rawData.getJSONObject("_id").getString("$oid");
        title = rawData.getString("title");

        JSONArray signIds = rawData.getJSONArray("signEnglishEquivs");
        signs = new ArrayList<>();
        for (int i=0; i<signIds.length(); i++) {
            String signInfo = signIds.getString(i);
            String[] signInfoSplit = signInfo.split("\\*\\*\\*");
            int signId = Integer.parseInt(signInfoSplit[0]);
            String signTitle = signInfoSplit[1];

            Sign refSign = DraroDorDAO.getInstance().getSignRecord(context, signId, signTitle);

            //@TODO perhaps display error message if reference sign == null... meaning data is missing
            if (refSign != null) {
                signs.add(refSign);
            }
        }
    }

    /**
     * rowId 0 is left out so insert assigns a key. The SIGNS column is rebuilt only from signs
     * that were found, so an unresolved reference is not written back.
     */
    public ContentValues databaseFormat() {
        ContentValues cv = new ContentValues();

        if (rowId != 0) {
            cv.put(DatabaseContract.SubtopicRecord.ROW_ID, rowId);
        }
        if (subtopicId != 0) {
            cv.put(DatabaseContract.SubtopicRecord.SUBTOPIC_ID, subtopicId);
        }
        if (title != null) {
            cv.put(DatabaseContract.SubtopicRecord.TITLE, title);
        }
        if (mongoId != null) {
            cv.put(DatabaseContract.SubtopicRecord.MONGO_ID, mongoId);
        }
        if (signs != null) {
            JSONArray signIdList = new JSONArray();

            for (Sign mSign : signs) {
                String signInfo = "" + mSign.signId + "***" + mSign.title;
                signIdList.put(signInfo);
            }

            cv.put(DatabaseContract.SubtopicRecord.SIGNS, signIdList.toString());
        }
        return cv;
    }

}

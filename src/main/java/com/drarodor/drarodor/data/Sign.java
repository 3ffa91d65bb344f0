/*
 * Represents one sign under a single English title. A Sign can be built from downloaded JSON, from
 * a signs-table cursor row, or from a Parcel. databaseFormat turns it back into a row, storing the
 * list of English equivalents as JSON array text that the cursor constructor parses again. Parcels
 * carry only the scalar fields.
 */
package com.drarodor.drarodor.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sign implements Parcelable, Serializable {

    public int rowId;
    public int signId;
    public String mongoId;
    public String title;
    public String mediaRef;
    public ArrayList<String> englishEquivs;

    /**
     * Called once per English equivalent of a downloaded item. Each resulting Sign shares the
     * item's fields but takes englishEquiv as its title.
     */
    public Sign(JSONObject rawData, String englishEquiv) throws JSONException {

        signId = rawData.getInt("id");
        // Replaces every "+" with "%20" and every "," with "%2C". Example: "a+b,c" becomes
        // "a%20b%2Cc".
        mediaRef = rawData.getString("jwpath").replaceAll("\\+", "%20").replaceAll(",", "%2C");
        // The id string sits inside a nested "_id" object under the key "$oid".
        mongoId = rawData.getJSONObject("_id").getString("$oid");
        JSONArray equivs = rawData.getJSONArray("englishEquivs");
        englishEquivs = new ArrayList<>();
        for (int j=0; j<equivs.length(); j++) {
            englishEquivs.add(equivs.getString(j));
        }
        title = englishEquiv;
    }

    /**
     * Reads the row the cursor currently points at. The englishEquivs column must hold JSON array
     * text, or JSONArray throws.
     */
    public Sign(Cursor rawData) throws Exception{

        rowId = rawData.getInt(rawData.getColumnIndex(DatabaseContract.SignRecord.ROW_ID));
        signId = rawData.getInt(rawData.getColumnIndex(DatabaseContract.SignRecord.SIGN_ID));
        mongoId = rawData.getString(rawData.getColumnIndex(DatabaseContract.SignRecord.MONGO_ID));
        title = rawData.getString(rawData.getColumnIndex(DatabaseContract.SignRecord.TITLE));
        mediaRef = rawData.getString(rawData.getColumnIndex(DatabaseContract.SignRecord.MEDIA_REF));
        JSONArray equivs = new JSONArray(rawData.getString(rawData.getColumnIndex(DatabaseContract.SignRecord.ENGLISH_EQUIVS)));
        englishEquivs = new ArrayList<>();
        for (int j=0; j<equivs.length(); j++) {
            englishEquivs.add(equivs.getString(j));
        }
    }

    /**
     * Leaves out zero and null fields. A Sign built from JSON has rowId 0, so insert lets the
     * database assign the autoincrement key.
     */
    public ContentValues databaseFormat() {
        ContentValues cv = new ContentValues();

        if (rowId != 0) {
            cv.put(DatabaseContract.SignRecord.ROW_ID, rowId);
        }
        if (signId != 0) {
            cv.put(DatabaseContract.SignRecord.SIGN_ID, signId);
        }
        if (title != null) {
            cv.put(DatabaseContract.SignRecord.TITLE, title);
        }
        if (mongoId != null) {
            cv.put(DatabaseContract.SignRecord.MONGO_ID, mongoId);
        }
        if (mediaRef != null) {
            cv.put(DatabaseContract.SignRecord.MEDIA_REF, mediaRef);
        }
        if (englishEquivs != null) {
            cv.put(DatabaseContract.SignRecord.ENGLISH_EQUIVS, new JSONArray(englishEquivs).toString());
        }
        return cv;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. englishEquivs is not carried over
     * and stays null.
     */
    public Sign(Parcel parcel){
        this.rowId = parcel.readInt();
        this.signId = parcel.readInt();
        this.mongoId = parcel.readString();
        this.title = parcel.readString();
        this.mediaRef = parcel.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeInt(this.signId);
        dest.writeString(this.mongoId);
        dest.writeString(this.title);
        dest.writeString(this.mediaRef);
    }

    /**
     * The title, which the dictionary list shows and its filter matches against.
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * Lets Android recreate Sign objects and arrays when they are read back from a Parcel.
     */
    public static final Parcelable.Creator<Sign> CREATOR = new Parcelable.Creator<Sign>() {

        @Override
        public Sign createFromParcel(Parcel source) {
            return new Sign(source);
        }

        @Override
        public Sign[] newArray(int size) {
            return new Sign[size];
        }
    };
}

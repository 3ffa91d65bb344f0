/*
 * Topic holds a topic's numeric id, server object id, title and subtopics. It is built either from
 * a server JSON object or from a database cursor row, and it is flattened back to ContentValues
 * for storage. Both constructors look up each subtopic through the DAO singleton and skip any
 * lookup that returns null. The stored form keeps only the subtopic ids, as a JSON array string,
 * and the cursor constructor reads that string back.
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

public class Topic implements Serializable {

    public int rowId;
    public int topicId;
    public String mongoId;
    public String title;
    public ArrayList<SubTopic> subtopics;

    public Topic(Context context, JSONObject data) throws JSONException {
        this.topicId = data.getInt("id");
        // The "_id" value must be an object with a "$oid" string, otherwise getJSONObject or
        // getString throws JSONException.
        this.mongoId = data.getJSONObject("_id").getString("$oid");
        this.title = data.getString("title");

        JSONArray jsonSubTopics = data.getJSONArray("filteredTopics");
        this.subtopics = new ArrayList<>();
        for (int i=0; i<jsonSubTopics.length(); i++){
            JSONObject jsonSubTopicRef = jsonSubTopics.getJSONObject(i);

            // The DAO receives both the subtopic's id and its JSON object, whereas the cursor
            // constructor passes null for the object.
            SubTopic subTopicRef = DraroDorDAO.getInstance().getSubtopicRecord(context, jsonSubTopicRef.getInt("id"), jsonSubTopicRef);
            if (subTopicRef != null) this.subtopics.add(subTopicRef);
        }
    }

    /**
     * Only this constructor sets rowId; a topic built from JSON keeps rowId at 0.
     */
    public Topic(Context context, Cursor dbCursor) throws Exception {

        this.rowId = dbCursor.getInt(dbCursor.getColumnIndex(DatabaseContract.TopicRecord.ROW_ID));
        this.topicId = dbCursor.getInt(dbCursor.getColumnIndex(DatabaseContract.TopicRecord.TOPIC_ID));
        this.mongoId = dbCursor.getString(dbCursor.getColumnIndex(DatabaseContract.TopicRecord.MONGO_ID));
        this.title = dbCursor.getString(dbCursor.getColumnIndex(DatabaseContract.TopicRecord.TITLE));

        // The SUBTOPICS column holds a JSON array of integer ids, as written by databaseFormat,
        // for example "[3,7]".
        JSONArray jsonSubTopics = new JSONArray(dbCursor.getString(dbCursor.getColumnIndex(DatabaseContract.TopicRecord.SUBTOPICS)));
        this.subtopics = new ArrayList<>();
        for (int i=0; i<jsonSubTopics.length(); i++){

            SubTopic subTopicRef = DraroDorDAO.getInstance().getSubtopicRecord(context, jsonSubTopics.getInt(i), null);
            if (subTopicRef != null) this.subtopics.add(subTopicRef);
        }

        // sort signs subTopics list for presentation
        Collections.sort(this.subtopics, new Comparator<SubTopic>() {
            @Override
            public int compare(SubTopic o1, SubTopic o2) {
                // Sorting happens only on this path, so JSON-built topics keep the server's order.
                return o1.title.compareToIgnoreCase(o2.title);
            }
        });
    }

    public ContentValues databaseFormat(){

        ContentValues topicRecord = new ContentValues();

        // A zero id or null field is left out of the values instead of being written.
        if (this.rowId != 0) topicRecord.put(DatabaseContract.TopicRecord.ROW_ID, this.rowId);
        if (this.topicId != 0) topicRecord.put(DatabaseContract.TopicRecord.TOPIC_ID, this.topicId);
        if (this.title != null) topicRecord.put(DatabaseContract.TopicRecord.TITLE, this.title);
        if (this.mongoId != null) topicRecord.put(DatabaseContract.TopicRecord.MONGO_ID, this.mongoId);
        if (this.subtopics != null){
            // save the subtopic ids, not the subtopic names
            JSONArray subtopicIDs = new JSONArray();
            for (SubTopic subTopicRef: this.subtopics){
                // Subtopics with ids 3 and 7 give the string "[3,7]".
                subtopicIDs.put(subTopicRef.subtopicId);
            }
            topicRecord.put(DatabaseContract.TopicRecord.SUBTOPICS, subtopicIDs.toString());
        }

        return topicRecord;
    }
}

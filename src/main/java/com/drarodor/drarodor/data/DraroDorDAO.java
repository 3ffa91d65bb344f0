/*
 * Reads and writes the sign, subtopic and topic tables through the shared DatabaseHelper. Each
 * method takes a connection from the helper, wraps its work in a transaction, and always ends the
 * transaction and closes the connection in finally, so the helper's reference count stays
 * balanced. Reads turn cursor rows into Sign, Topic and SubTopic objects. Bulk saves of downloaded
 * JSON run as AsyncTasks that insert on a background thread and then report through DBCallback on
 * the main thread. Methods are synchronized on the single DAO instance. SubTopic constructors call
 * back into getSignRecord while the caller holds that lock, and this works because the lock is
 * reentrant and the helper's count keeps the database open.
 */
package com.drarodor.drarodor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraroDorDAO {

    private static DraroDorDAO sDraroDorDAO = null;

    /**
     * Lazily creates the single DAO instance that SubTopic also reaches through this method.
     */
    public static DraroDorDAO getInstance(){
        if(sDraroDorDAO == null) {
            sDraroDorDAO = new DraroDorDAO();
        }
        return sDraroDorDAO;
    }

    /**
     * success is false with a message on failure, and true with a null message on success.
     */
    public interface DBCallback{
        void onFinished(Boolean success, String errorMessage);
    }

    /**
     * Empties all three tables in one transaction. An exception is swallowed, so the caller cannot
     * tell whether the delete happened.
     */
    public synchronized void deleteAllEntries(Context mContext){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        db.beginTransaction();
        try {

            // delete all rows from the db tables
            db.delete(DatabaseContract.SignRecord.TABLE_NAME,null,null);
            db.delete(DatabaseContract.SubtopicRecord.TABLE_NAME,null,null);
            db.delete(DatabaseContract.TopicRecord.TABLE_NAME,null,null);
            // Marked only when all three deletes ran; otherwise ending the transaction rolls
            // them all back.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            // do nothing...
        } finally {
            db.endTransaction();
            // Matches the getWritableDatabase call above, so the helper's count returns to where
            // it was.
            DatabaseHelper.getInstance(mContext).close();
        }
    }

    /**
     * Returns the number of rows in the signs table, or 0 if the query throws.
     */
    public synchronized int getSignRecordCount(Context mContext){

        int numberOfSigns = 0;

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {

            String query = "select * from " + DatabaseContract.SignRecord.TABLE_NAME;
            cursor = db.rawQuery(query,null);

            numberOfSigns = cursor.getCount();

        } catch (Exception e) {
            // do nothing...
        } finally {

            if (cursor != null){
                cursor.close();
            }
            // Only reads happen in this transaction, so marking it successful commits nothing. It
            // just closes the transaction cleanly.
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseHelper.getInstance(mContext).close();
        }

        return numberOfSigns;
    }

    /**
     * Returns all signs ordered by title. If a row fails to convert, the loop stops and the signs
     * built so far are returned.
     */
    public synchronized ArrayList<Sign> getAllSignRecords(Context mContext){

        ArrayList<Sign> returnedSigns = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {

            String query = "SELECT * FROM " + DatabaseContract.SignRecord.TABLE_NAME +
                    " ORDER BY " + DatabaseContract.SignRecord.TITLE;
            cursor = db.rawQuery(query,null);

            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and the list comes back empty.
            cursor.moveToFirst();
            while (!(cursor.isAfterLast())) {
                Sign mSignRecord = new Sign(cursor);
                returnedSigns.add(mSignRecord);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            // do nothing...
        } finally {

            if (cursor != null){
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseHelper.getInstance(mContext).close();
        }

        return returnedSigns;
    }

    /**
     * Returns all topics ordered by title, built from each row together with the context. An
     * exception ends the loop early and returns what was built so far.
     */
    public synchronized ArrayList<Topic> getAllTopicRecords(Context mContext){

        ArrayList<Topic> returnedTopics = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            String query = "select * from " + DatabaseContract.TopicRecord.TABLE_NAME +
                    " order by " + DatabaseContract.TopicRecord.TITLE;
            cursor = db.rawQuery(query,null);

            cursor.moveToFirst();
            while (!(cursor.isAfterLast())) {
                Topic mTopicRecord = new Topic(mContext, cursor);
                returnedTopics.add(mTopicRecord);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            // do nothing...
        } finally {

            if (cursor != null){
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseHelper.getInstance(mContext).close();
        }

        return returnedTopics;
    }

    /**
     * RANDOM() with LIMIT 1 picks one row at random. The result is null when the table is empty or
     * the query fails.
     */
    public synchronized Sign getRandomSignRecord(Context mContext){

        Sign returnedSign = null;

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            String query = "SELECT * FROM " + DatabaseContract.SignRecord.TABLE_NAME +
                    " ORDER BY RANDOM() LIMIT 1";

            cursor = db.rawQuery(query,null);
            if (cursor.moveToFirst()) {
                returnedSign = new Sign(cursor);
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null){
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseHelper.getInstance(mContext).close();
        }

        return returnedSign;
    }

    /**
     * Matches on both id and title, because the signs table holds one row per English equivalent
     * under the same id. Example: id 7 saved with equivalents ["hello","hi"] gives two rows, and
     * (7, "hi") selects the second one. Values are bound as ? parameters.
     */
    public synchronized Sign getSignRecord(Context mContext, int signId, String signTitle) {

        Sign returnedSign = null;

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            String query = "SELECT * FROM " + DatabaseContract.SignRecord.TABLE_NAME +
                    " WHERE " + DatabaseContract.SignRecord.SIGN_ID + "=?" +
                    " AND " + DatabaseContract.SignRecord.TITLE + "=?";

            cursor = db.rawQuery(query, new String[]{String.valueOf(signId), signTitle});
            if (cursor.moveToFirst()) {
                returnedSign = new Sign(cursor);
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null){
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseHelper.getInstance(mContext).close();
        }

        return returnedSign;
    }

    /**
     * Returns the stored subtopic if its id is present. Otherwise it builds one from
     * rawSubTopicData, stores it and returns it. The result is null if an exception occurs first.
     */
    public synchronized SubTopic getSubtopicRecord(Context mContext, int subTopicId, JSONObject rawSubTopicData) {

        SubTopic returnedSubtopic = null;

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            String query = "SELECT * FROM " + DatabaseContract.SubtopicRecord.TABLE_NAME +
                    " WHERE " + DatabaseContract.SubtopicRecord.SUBTOPIC_ID + "=" + subTopicId;

            cursor = db.rawQuery(query,null);
            if (cursor.moveToFirst()) {
                //subtopic is already in database, so just return it
                returnedSubtopic = new SubTopic(mContext, cursor);

            } else {
                // subtopic not in database, so save it and return it
                returnedSubtopic =  new SubTopic(mContext, rawSubTopicData);
                // Because of the UNIQUE id constraint, a row with the same id would be replaced
                // rather than duplicated.
                db.insert(DatabaseContract.SubtopicRecord.TABLE_NAME,null,returnedSubtopic.databaseFormat());
            }

        } catch (Exception e) {
            // do nothing...
        } finally {

            if (cursor != null){
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseHelper.getInstance(mContext).close();
        }

        return returnedSubtopic;
    }

    /**
     * Starts the insert on a background thread and returns the running task. The callback fires
     * later from onPostExecute.
     */
    public synchronized UpdateSignsTable saveSignData (final Context mContext, JSONArray jsonResponseBody, DBCallback mCallBack) {
        UpdateSignsTable returnedTask = new UpdateSignsTable(mContext, mCallBack);
        returnedTask.execute(jsonResponseBody);
        return returnedTask;
    }

    /**
     * Inserts every sign in the downloaded array inside one transaction, then reports the result
     * to the callback.
     */
    public class UpdateSignsTable extends AsyncTask<JSONArray, Void, Boolean> {
        public DBCallback mCallBack;
        public Context mContext;

        public UpdateSignsTable(Context context, DBCallback callBack) {
            this.mContext = context;
            this.mCallBack = callBack;
        }

        @Override
        protected Boolean doInBackground(JSONArray... params) {

            Boolean success= false;

            SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
            db.beginTransaction();
            try{

                JSONArray rawSignData = params[0];

                for (int i = 0; i < rawSignData.length(); i++) {
                    // If one array item fails to parse, that item is skipped and the loop moves on
                    // to the next.
                    try {
                        JSONObject signData = params[0].getJSONObject(i);

                        //signData contains a list of signs that share the same media reference
                        // insert each individualSign as own row -- but for the same mediaRef
                        JSONArray signInfoList = signData.getJSONArray("englishEquivs");
                        for (int j=0; j<signInfoList.length(); j++) {
                            String signTitle = signInfoList.getString(j);
                            Sign mSign = new Sign(signData, signTitle);
                            db.insert(DatabaseContract.SignRecord.TABLE_NAME,null,mSign.databaseFormat());
                        }

                    } catch (Exception e) {
                        success = false;
                    }
                }

                success = true;

            }catch (Exception e){
                success = false;
            } finally {
                // Marked successful in finally, so every row inserted before a failure is kept.
                db.setTransactionSuccessful();
                db.endTransaction();
                DatabaseHelper.getInstance(mContext).close();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (!success) {
                String errorMessage = "ERROR: Update of database failed";
                if (mCallBack != null) {
                    mCallBack.onFinished(false, errorMessage);
                }
            } else {

                SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
                db.beginTransaction();

                // Queries the table on the main thread. The transaction is ended without being
                // marked successful, which only rolls back this read.
                Cursor cursor = db.query(DatabaseContract.SignRecord.TABLE_NAME, null, null, null, null, null, null);
                if (cursor.moveToFirst()){
                    //@TODO Log something to make sure data was added to SignRecord table
                }
                cursor.close();

                db.endTransaction();
                DatabaseHelper.getInstance(mContext).close();

                if (mCallBack != null) {
                    mCallBack.onFinished(true, null);
                }
            }
        }
    }

    /**
     * Same flow as saveSignData, but for the topics array.
     */
    public synchronized UpdateTopicsTable saveTopicsData(final Context mContext, JSONArray jsonResponseBody, DBCallback mCallBack) {
        UpdateTopicsTable returnedTask = new UpdateTopicsTable(mContext, mCallBack);
        returnedTask.execute(jsonResponseBody);
        return returnedTask;
    }

    /**
     * Inserts each downloaded topic inside one transaction, then reports the result to the
     * callback.
     */
    public class UpdateTopicsTable extends AsyncTask<JSONArray, Void, Boolean> {
        public DBCallback mCallBack;
        public Context mContext;

        public UpdateTopicsTable(Context context, DBCallback callBack) {
            this.mContext = context;
            this.mCallBack = callBack;
        }

        @Override
        protected Boolean doInBackground(JSONArray... params) {

            Boolean success= false;

            SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
            db.beginTransaction();
            try{


                JSONArray rawTopicData = params[0];
                for (int i = 0; i < rawTopicData.length(); i++) {

                    try {

                        JSONObject topicData = params[0].getJSONObject(i);
                        // One row per topic. The table's UNIQUE id constraint makes a topic saved
                        // again replace its earlier row.
                        Topic mTopic = new Topic(mContext, topicData);
                        db.insert(DatabaseContract.TopicRecord.TABLE_NAME,null,mTopic.databaseFormat());

                    } catch (Exception e) {
                        // A failing topic is skipped and the rest are still inserted.
                        success = false;
                    }
                }
                success = true;

            }catch (Exception e){
                success = false;
            } finally {
                // Rows inserted before any exception are committed.
                db.setTransactionSuccessful();
                db.endTransaction();
                DatabaseHelper.getInstance(mContext).close();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (!success) {
                String errorMessage = "ERROR: Update of Topic/SubTopic database failed";
                if (mCallBack != null) {
                    mCallBack.onFinished(false, errorMessage);
                }
            } else {
                    SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
                    db.beginTransaction();

                    // Reads both tables on the main thread, then closes both cursors and ends the
                    // transaction without committing anything.
                    Cursor cursorTopics = db.query(DatabaseContract.TopicRecord.TABLE_NAME, null, null, null, null, null, null);
                    if (cursorTopics.moveToFirst()){
                        //@TODO Log something about Topics if in UAT environment
                    }
                    Cursor cursorSubTopics = db.query(DatabaseContract.SubtopicRecord.TABLE_NAME, null, null, null, null, null, null);
                    if (cursorSubTopics.moveToFirst()){
                        //@TODO Log something about SubTopics if in UAT environment
                    }

                    cursorTopics.close();
                    cursorSubTopics.close();

                    db.endTransaction();
                    // Matches the getWritableDatabase call above.
                    DatabaseHelper.getInstance(mContext).close();
                if (mCallBack != null) {
                    mCallBack.onFinished(true, null);
                }
            }
        }
    }

}

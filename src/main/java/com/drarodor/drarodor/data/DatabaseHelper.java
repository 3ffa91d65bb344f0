/*
 * Creates and upgrades the SQLite schema for the signs, subtopics and topics tables, and hands out
 * one shared open database across the app. Both getReadableDatabase and getWritableDatabase go
 * through getDatabase. getDatabase opens the writable handle on first use and counts each later
 * request. close() decrements that count and only really closes the database when it reaches zero.
 * Every get must therefore be paired with exactly one close.
 */
package com.drarodor.drarodor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops all three tables.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String COMMA = ", ";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String NOT_NULL = " NOT NULL";
    private static final String UNIQUE = " UNIQUE";
    private static final String OPEN = " (";
    private static final String CLOSE = " )";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DatabaseHelper sDatabaseHelper;
    /**
     * Shared handle returned to every caller, or null while no caller holds it.
     */
    private SQLiteDatabase mDB = null;
    /**
     * Number of outstanding get calls not yet matched by close. Example: two gets bring it to 2.
     * The first close brings it to 1 and leaves the database open, and the second close brings it
     * to 0 and closes it.
     */
    private AtomicInteger mConnections = new AtomicInteger(0);

    private DatabaseHelper(Context context) {
        super(context, DatabaseContract.DB_NAME, null, DATABASE_VERSION  );
    }

    public static DatabaseHelper getInstance(Context context) {
        if (sDatabaseHelper == null) {
            // Keeps the application context rather than the caller's context, so the long-lived
            // singleton does not hold on to an Activity.
            sDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sDatabaseHelper;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return getDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getDatabase();
    }

    /**
     * The first caller opens the database and sets the count to 1, and later callers reuse the
     * same handle and add one. Synchronizing this method and close keeps the check of mDB and the
     * count update from interleaving.
     */
    private synchronized SQLiteDatabase getDatabase(){
        if (mDB != null) {
            mConnections.getAndIncrement();
        } else {
            // Reads also get the writable handle, so readers and writers share one connection.
            mDB = super.getWritableDatabase();
            mConnections.getAndSet(1);
        }
        return mDB;
    }

    @Override
    public synchronized void close() {
        mConnections.getAndDecrement();
        // Closes both the handle and the helper's own cached database, then clears mDB so the next
        // get reopens it.
        if (mConnections.get() <= 0) {
            mDB.close();
            super.close();
            mDB = null;
        }
    }

    /**
     * The subtopics and topics tables declare id UNIQUE ON CONFLICT REPLACE, so inserting an
     * existing id replaces the old row. The signs table has no such constraint, so several rows
     * may share an id, one per English equivalent.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create a table to hold signs
        final String SQL_CREATE_SIGNS_TABLE = "CREATE TABLE " + DatabaseContract.SignRecord.TABLE_NAME +
                OPEN +
                DatabaseContract.SignRecord.ROW_ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA +
                DatabaseContract.SignRecord.SIGN_ID + INTEGER_TYPE + COMMA +
                DatabaseContract.SignRecord.MONGO_ID + TEXT_TYPE + NOT_NULL + COMMA +
                DatabaseContract.SignRecord.TITLE + TEXT_TYPE + NOT_NULL + COMMA +
                DatabaseContract.SignRecord.ENGLISH_EQUIVS + TEXT_TYPE + COMMA +
                DatabaseContract.SignRecord.MEDIA_REF + TEXT_TYPE +
                CLOSE +
                ";";
        db.execSQL(SQL_CREATE_SIGNS_TABLE);

        // Create a table to hold subtopics
        final String SQL_CREATE_SUBTOPICS_TABLE = "CREATE TABLE " + DatabaseContract.SubtopicRecord.TABLE_NAME +
                OPEN +
                DatabaseContract.SubtopicRecord.ROW_ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA +
                DatabaseContract.SubtopicRecord.SUBTOPIC_ID + INTEGER_TYPE + COMMA +
                DatabaseContract.SubtopicRecord.MONGO_ID + TEXT_TYPE + NOT_NULL + COMMA +
                DatabaseContract.SubtopicRecord.TITLE + TEXT_TYPE + NOT_NULL + COMMA +
                DatabaseContract.SubtopicRecord.SIGNS + TEXT_TYPE + COMMA +
                UNIQUE + OPEN + DatabaseContract.SubtopicRecord.SUBTOPIC_ID + CLOSE + " ON CONFLICT REPLACE" +
                CLOSE +
                ";";
        db.execSQL(SQL_CREATE_SUBTOPICS_TABLE);

        // Create a table to hold topics
        final String SQL_CREATE_TOPICS_TABLE = "CREATE TABLE " + DatabaseContract.TopicRecord.TABLE_NAME +
                OPEN +
                DatabaseContract.TopicRecord.ROW_ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA +
                DatabaseContract.TopicRecord.TOPIC_ID + INTEGER_TYPE + COMMA +
                DatabaseContract.TopicRecord.MONGO_ID + TEXT_TYPE + NOT_NULL + COMMA +
                DatabaseContract.TopicRecord.TITLE + TEXT_TYPE + NOT_NULL + COMMA +
                DatabaseContract.TopicRecord.SUBTOPICS + TEXT_TYPE + COMMA +
                UNIQUE + OPEN + DatabaseContract.TopicRecord.TOPIC_ID + CLOSE + " ON CONFLICT REPLACE" +
                CLOSE +
                ";";
        db.execSQL(SQL_CREATE_TOPICS_TABLE);
    }

    /**
     * Any version change discards all stored rows and recreates the tables empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {

        // drop all existing tables and recreate clean state
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.SignRecord.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.SubtopicRecord.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.TopicRecord.TABLE_NAME);
        onCreate(db);

    }

}

/*
 * Holds the database file name and, for each of the three tables, the table name and column names.
 * DatabaseHelper builds its CREATE TABLE statements from these constants. The DAO and model
 * classes use the same constants for queries, ContentValues keys and cursor column lookups.
 */
package com.drarodor.drarodor.data;

import android.provider.BaseColumns;

public class DatabaseContract {

    public static final String DB_NAME = "draroDor.db";

    // SIGNS TABLE
    public abstract class SignRecord implements BaseColumns {
        public static final String TABLE_NAME = "signs";

        /**
         * ROW_ID is the autoincrement primary key inherited from BaseColumns, while SIGN_ID names
         * a separate "id" column that holds the sign's own numeric id.
         */
        public static final String ROW_ID = _ID;
        public static final String SIGN_ID = "id";
        public static final String TITLE = "title";
        public static final String MONGO_ID = "mongoId";
        public static final String ENGLISH_EQUIVS = "englishEquivs";
        public static final String MEDIA_REF = "mediaRef";
    }

    // SUBTOPICS TABLE
    public abstract class SubtopicRecord implements BaseColumns {
        public static final String TABLE_NAME = "subtopics";

        public static final String ROW_ID = _ID;
        public static final String SUBTOPIC_ID = "id";
        public static final String TITLE = "title";
        public static final String MONGO_ID = "mongoId";
        /**
         * Holds JSON array text of "id***title" strings written by SubTopic.databaseFormat.
         */
        public static final String SIGNS = "signs";
    }

    // TOPICS TABLE
    public abstract class TopicRecord implements BaseColumns {
        public static final String TABLE_NAME = "topics";

        public static final String ROW_ID = _ID;
        public static final String TOPIC_ID = "id";
        public static final String TITLE = "title";
        public static final String MONGO_ID = "mongoId";
        public static final String SUBTOPICS = "subtopics";
    }

}

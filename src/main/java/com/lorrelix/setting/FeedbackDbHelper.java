/*
 * Keeps a feedback conversation in one SQLite table. The user's own messages are stored as type 1
 * and server replies as type 2, and all rows are read back in insertion order for display. Callers
 * pass in a database from this helper. Every method closes that database, so each call needs a
 * newly opened one.
 */
package com.lorrelix.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelix.api.model.FeedListItem;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "ziipinfeedback";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TYPE = "type";//1 user feedback,2 system reply
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TIME = "time";
    /**
     * COLUMN_TIME holds the reply time from the server, and COLUMN_INSERT_TIME holds the local
     * time the row was written. Rows saved by saveFeedback leave COLUMN_TIME empty.
     */
    public static final String COLUMN_INSERT_TIME = "inserttime";
    public static final String COLUMN_VALUE1 = "value1";
    public static final String COLUMN_VALUE2 = "value2";
    public static final String COLUMN_VALUE3 = "value3";

    public static final int TYPE_FEEDBACK = 1;
    public static final int TYPE_REPLY = 2;

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "feedback";
    private static final String TAG = FeedbackDbHelper.class.getName();


    public FeedbackDbHelper(Context context ) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // The autoincrement _id gives each row a rising id, and loadFeedbacks uses it as the
        // display order.
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(TABLE_NAME);
        builder.append("(");
        builder.append(COLUMN_ID);
        builder.append(" integer primary key autoincrement,");

        builder.append(COLUMN_CONTENT);
        builder.append(" string,");

        builder.append(COLUMN_TYPE);
        builder.append(" integer,");

        builder.append(COLUMN_INSERT_TIME);
        builder.append(" integer,");

        builder.append(COLUMN_TIME);
        builder.append(" integer,");

        builder.append(COLUMN_VALUE1);
        builder.append(" string,");
        builder.append(COLUMN_VALUE2);
        builder.append(" string,");
        builder.append(COLUMN_VALUE3);
        builder.append(" string)");
        db.execSQL(builder.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Returns false for an empty list without touching or closing the database. Otherwise all
     * replies go in one transaction. If an insert throws, setTransactionSuccessful is skipped,
     * endTransaction rolls the batch back, and false is returned. In every non-empty case the
     * database is closed.
     */
    public boolean saveReplies(SQLiteDatabase db, List<FeedResponse.FeedDetail> replies) {
        if (replies.isEmpty()) {
            return false;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < replies.size(); i++) {
                FeedResponse.FeedDetail reply = replies.get(i);
                ContentValues values = new ContentValues();
                values.put(COLUMN_TYPE, TYPE_REPLY);
                values.put(COLUMN_CONTENT, reply.getReply());
                values.put(COLUMN_TIME, reply.getReply_time());
                // Rows in one batch get nearly equal insert times. Their order comes from _id, not
                // from this value.
                values.put(COLUMN_INSERT_TIME, System.currentTimeMillis());
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
        return false;
    }

    /**
     * Errors are only logged, so the caller gets no sign of a failed insert. The database is
     * closed either way.
     */
    public void saveFeedback(SQLiteDatabase db, String content) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, TYPE_FEEDBACK);
            values.put(COLUMN_CONTENT, content);
            values.put(COLUMN_INSERT_TIME, System.currentTimeMillis());
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Returns rows oldest first by _id, with feedback and replies mixed in the order they were
     * stored. Only content and type are read. An empty table gives an empty list, and the database
     * is closed before returning.
     */
    public List<FeedListItem> loadFeedbacks(SQLiteDatabase db) {
        List<FeedListItem> feedDetails = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_ID + " asc");
        if (cursor.moveToFirst()) {
            int contentIndex = cursor.getColumnIndex(COLUMN_CONTENT);
            int typeIndex = cursor.getColumnIndex(COLUMN_TYPE);
            do {
                FeedListItem item = new FeedListItem();
                item.setContent(cursor.getString(contentIndex));
                item.setType(cursor.getInt(typeIndex));
                feedDetails.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return feedDetails;
    }

}

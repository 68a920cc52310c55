/*
 * Keeps one row per GIF album in a single SQLite table, with a type column that splits rows into a
 * standard set and an alternate set. Instance methods take an open SQLiteDatabase and close it in
 * their finally block, so each call needs a fresh handle from getReadableDatabase or
 * getWritableDatabase. Reads turn rows into GifAlbum objects. Writes match rows by name alone, so
 * updates and deletes touch both types. Inserts run through an Rx Observable on the computation
 * scheduler, and the static helpers updatePositions and getPosition open and close their own
 * helper.
 */
package com.lorrelix.pic.expression;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ExpressionDatabase extends SQLiteOpenHelper {

    /**
     * These are the values stored in the type column. Queries pick TYPE_ALTERNATE when isAlternate
     * is true and TYPE_STANDARD otherwise.
     */
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_ALTERNATE = 2;

    private static final String TAG = ExpressionDatabase.class.getName();

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "expression";

    /**
     * This is the only table onCreate builds; every query and write below uses it.
     */
    public static final String TABLE_NAME = "ziipinexpression";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_INSERT_TIME = "inserttime";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_IS_DELETED = "isdeleted";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESC = "desc";


    public ExpressionDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns declared as string get text affinity in SQLite. None of the methods here write
        // inserttime.
        db.execSQL("create table "+TABLE_NAME+"("
                +COLUMN_ID+" integer primary key autoincrement,"
                +COLUMN_NAME+" string,"
                +COLUMN_VERSION+" string,"
                +COLUMN_POSITION+" integer,"
                +COLUMN_INSERT_TIME+" integer,"
                +COLUMN_IS_DELETED+" integer,"
                +COLUMN_TITLE+" string,"
                +COLUMN_DESC+" string,"
                +COLUMN_TYPE+" integer)"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Returns the albums of one type, ordered by _id ascending, with one entry per name. Rows with
     * an empty name, or a name containing gif_imageEditor, are skipped. The cursor and the passed
     * database are both closed before returning. On any exception it logs the error and returns
     * whatever was collected up to that point.
     */
    public List<GifAlbum> queryAlbums(SQLiteDatabase db, boolean isAlternate) {
        Cursor c = null;
        List<GifAlbum> list = new ArrayList<>();
        try {
            // The type is bound as a string; for example, isAlternate=true gives the argument "2".
            c = db.query(TABLE_NAME, null, COLUMN_TYPE +" = ?", new String[]{(isAlternate ? TYPE_ALTERNATE : TYPE_STANDARD)+""}, null, null, COLUMN_ID + " asc");
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex(COLUMN_ID);
                int nameIndex = c.getColumnIndex(COLUMN_NAME);
                int versionIndex = c.getColumnIndex(COLUMN_VERSION);
                int expressPositionIndex = c.getColumnIndex(COLUMN_POSITION);
                int insertTimeIndex = c.getColumnIndex(COLUMN_INSERT_TIME);
                int typeIndex = c.getColumnIndex(COLUMN_TYPE);
                int titleIndex = c.getColumnIndex(COLUMN_TITLE);
                int descIndex = c.getColumnIndex(COLUMN_DESC);
                int deletedIndex = c.getColumnIndex(COLUMN_IS_DELETED);
                do {
                    // getString returns null for a NULL name, and TextUtils.isEmpty treats that as
                    // empty too.
                    if(!TextUtils.isEmpty(c.getString(nameIndex))){
                        int deleted = c.getInt(deletedIndex);

                        String name = c.getString(nameIndex);
                        String version = c.getString(versionIndex);
                        if (!name.contains("gif_imageEditor")) {
                            GifAlbum gifAlbum = new GifAlbum(name, version, 2);
                            gifAlbum.setDescription(c.getString(descIndex));
                            gifAlbum.setTitle(c.getString(titleIndex));
                            gifAlbum.setDeleted(deleted);
                            gifAlbum.setExpressPosition(c.getInt(expressPositionIndex));
                            boolean isExists = false;
                            // Duplicate names are merged in place: a later row replaces the
                            // earlier one at the same index only if its version is numerically
                            // greater. For example, rows (x, "1") then (x, "3") keep the version-3
                            // album at x's first position. A non-numeric version throws and ends
                            // the scan through the catch below.
                            for (int i = 0; i < list.size(); i++) {
                                String sName = list.get(i).getName();
                                String sVersion = list.get(i).getVersion();
                                if (sName.equals(name)) {
                                    isExists = true;
                                    if (Integer.parseInt(version) > Integer.parseInt(sVersion)) {
                                        list.set(i, gifAlbum);
                                    }
                                    break;
                                }
                            }
                            if (!isExists)
                                list.add(gifAlbum);
                        }
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.log(TAG, "queryLocalAlbum " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }
        return list;
    }

    /**
     * Reads the first row, by ascending _id, with the given type and exact name, and returns null
     * when there is none or the query fails. Title, description, deleted flag and position come
     * from that row, while the name is the argument itself. The database is closed afterwards.
     */
    public GifAlbum queryAlbumByName(SQLiteDatabase db, String name, boolean isAlternate) {
        Cursor c = null;
        GifAlbum gifAlbum = null;
        try {
            c = db.query(TABLE_NAME, null, COLUMN_TYPE +" = ? and "+COLUMN_NAME+" = ?", new String[]{(isAlternate ? TYPE_ALTERNATE : TYPE_STANDARD)+"", name}, null, null, COLUMN_ID + " asc");
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex(COLUMN_ID);
                int versionIndex = c.getColumnIndex(COLUMN_VERSION);
                int expressPositionIndex = c.getColumnIndex(COLUMN_POSITION);
                int insertTimeIndex = c.getColumnIndex(COLUMN_INSERT_TIME);
                int typeIndex = c.getColumnIndex(COLUMN_TYPE);
                int titleIndex = c.getColumnIndex(COLUMN_TITLE);
                int descIndex = c.getColumnIndex(COLUMN_DESC);
                int deleted = c.getInt(c.getColumnIndex(COLUMN_IS_DELETED));
                String version = c.getString(versionIndex);
                gifAlbum = new GifAlbum(name, version, 2);
                gifAlbum.setDescription(c.getString(descIndex));
                gifAlbum.setTitle(c.getString(titleIndex));
                gifAlbum.setDeleted(deleted);
                gifAlbum.setExpressPosition(c.getInt(expressPositionIndex));
            }
        } catch (Exception e) {
            Logger.log(TAG, "queryLocalAlbum " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }
        return gifAlbum;
    }

    /**
     * Rewrites each given album as a standard-type row inside one transaction. For each album,
     * every row with its name, of either type, is deleted before one new row is inserted, so
     * duplicates collapse to one. Title and description are not written and end up NULL. If any
     * step throws, setTransactionSuccessful is skipped and endTransaction rolls back the whole
     * batch.
     */
    public void replaceAll(SQLiteDatabase db, List<GifAlbum> data) {
        try {
            db.beginTransaction();
            ContentValues contentValues;
            for (int i = 0; i < data.size(); i++) {
                GifAlbum album = data.get(i);
                db.delete(TABLE_NAME, COLUMN_NAME + " = ?", new String[]{album.getName()});
                contentValues = new ContentValues();
                contentValues.put(COLUMN_NAME, album.getName());
                contentValues.put(COLUMN_VERSION, album.getVersion());
                contentValues.put(COLUMN_IS_DELETED, album.getDeleted());
                contentValues.put(COLUMN_POSITION, album.getExpressPosition());
                contentValues.put(COLUMN_TYPE, TYPE_STANDARD);
                db.insert(TABLE_NAME, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log(TAG, "deleteAndInsert " + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Sets the deleted flag on every row with this name, whatever its type.
     * GifAlbumManager.markDeleted passes 1 for built-in albums so their rows stay in the table.
     */
    public void updateDeleted(SQLiteDatabase db, String name, int isDeleted) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_IS_DELETED, isDeleted);
            db.update(TABLE_NAME, contentValues, COLUMN_NAME + " = ?", new String[]{name});
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Removes every row with the album's name, of both types; only getName is read from the album.
     */
    public void deleteAlbum(SQLiteDatabase db, GifAlbum album) {
        try {
            db.delete(TABLE_NAME, COLUMN_NAME + " = ?", new String[]{album.getName()});
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }

    public void deleteAlbumByName(SQLiteDatabase db, String name) {
        try {
            db.delete(TABLE_NAME, COLUMN_NAME + " = ?", new String[]{name});
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Copies only the version of newAlbum onto all rows that share its name.
     */
    public void updateVersion(SQLiteDatabase db, GifAlbum newAlbum) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_VERSION, newAlbum.getVersion());
            db.update(TABLE_NAME, contentValues, COLUMN_NAME + " = ?", new String[]{newAlbum.getName()});
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Sets the position on all rows with this name, of either type, then closes the database.
     */
    public void updatePosition(SQLiteDatabase db, int position, String name) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_POSITION, position);
            db.update(TABLE_NAME, contentValues, COLUMN_NAME + " = ?", new String[]{name});
        } catch (Exception e) {
        } finally {
            db.close();
        }
    }

    /**
     * Builds the deferred insert used by insertAlbum. Nothing touches the database until call()
     * runs; it then writes one row and closes db. It returns false only when the insert code
     * throws. A row is added even if one with the same name already exists, and queryAlbums later
     * merges such rows by version.
     */
    Callable<Boolean> createInsertTask(final SQLiteDatabase db, final GifAlbum album, final boolean isAlternate) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return runInsert();
            }

            public Boolean runInsert() {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(COLUMN_NAME, album.getName());
                    contentValues.put(COLUMN_VERSION, album.getVersion());
                    contentValues.put(COLUMN_IS_DELETED, 0);
                    contentValues.put(COLUMN_DESC, album.getDescription());
                    contentValues.put(COLUMN_TITLE, album.getTitle());
                    contentValues.put(COLUMN_POSITION, album.getExpressPosition());
                    // This second put for isdeleted replaces the 0 set above, so the album's own
                    // deleted flag is what gets stored.
                    contentValues.put(COLUMN_IS_DELETED, album.getDeleted());
                    if (isAlternate) {
                        contentValues.put(COLUMN_TYPE, TYPE_ALTERNATE);
                    } else {
                        contentValues.put(COLUMN_TYPE, TYPE_STANDARD);
                    }
                    db.insert(TABLE_NAME, null, contentValues);
                } catch (Exception e) {
                    Logger.log(TAG, "insertAlbumData " + e.getMessage());
                    return false;
                } finally {
                    db.close();
                }
                return true;
            }
        };
    }

    /**
     * Opens the writable database right away on the calling thread, but the insert itself runs on
     * the computation scheduler once the Observable is subscribed. If opening fails, the returned
     * Observable emits false and completes on the subscribing thread instead of signalling an
     * error.
     */
    public Observable<Boolean> insertAlbum(final GifAlbum album, final boolean isAlternate) {
        try {
            return toObservable(createInsertTask(getWritableDatabase(), album, isAlternate)).subscribeOn(Schedulers.computation());
        } catch (Exception e) {
            // Database could not be opened - just emit false.
            return toObservable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return fallback();
                }

                public Boolean fallback() throws Exception {
                    return false;
                }
            });
        }
    }

    /**
     * Wraps a Callable as a cold Observable that runs it once per subscription, emitting its
     * single result and then completing. A thrown exception is logged and sent to onError, with no
     * onNext.
     */
    private static <T> Observable<T> toObservable(final Callable<T> callable) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(callable.call());
                    subscriber.onCompleted();
                } catch (Exception exception) {
                    Logger.log(TAG, "Error reading from the database", exception);
                    subscriber.onError(exception);
                }
            }
        });
    }

    /**
     * Writes descending positions so the first album in the list ranks highest. For a list of
     * three, index 0 gets 2, index 1 gets 1 and index 2 gets 0, which matches the descending sort
     * in GifAlbumManager.sortByPosition. A null or empty list returns before any database is
     * opened. Exceptions reach the caller after the transaction is rolled back and both handles
     * are closed.
     */
    public static void updatePositions(Context context, List<GifAlbum> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        final ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        final SQLiteDatabase db = pictureDatabase.getWritableDatabase();

        try {
            db.beginTransaction();
            final int length = list.size();
            for (int i = 0; i < length; i++) {
                final GifAlbum album = list.get(i);

                ContentValues values = new ContentValues();
                values.put(COLUMN_POSITION, length - 1 - i);

                db.update(TABLE_NAME, values, COLUMN_NAME + "=?", new String[] { album.getName() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            pictureDatabase.close();
        }
    }

    /**
     * Returns the stored position of a row with this name, or -1 when none exists. With no
     * ordering given, SQLite decides which of several matching rows is read. Query errors
     * propagate after the cursor, database and helper are closed.
     */
    public static int getPosition(final Context context, final String name) {
        final ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        final SQLiteDatabase db = pictureDatabase.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_NAME, new String[] { COLUMN_POSITION }, COLUMN_NAME + "=?", new String[] { name }, null, null, null);

            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION));
            }

            return -1;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            pictureDatabase.close();
        }
    }

}

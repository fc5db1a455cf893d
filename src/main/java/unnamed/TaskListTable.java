/*
 * Maps TaskListBean objects to rows of one SQLite table and back. Every read goes through query,
 * which selects the fixed column list ordered by _id and turns each row into a bean with
 * fromCursor. Every write turns a bean into ContentValues with toValues. Single lookups return
 * null when no row matches, and list lookups return an empty list. The schema in createTable,
 * COLUMNS, toValues and the positional reads in fromCursor must be changed together.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database access object for {@link TaskListBean}.
 */
public final class TaskListTable {

    private static final String TABLE = "task_lists_table";

    /**
     * Read by position in fromCursor.
     */
    private static final String[] COLUMNS = {
            "_id",
            "google_id",
            "account",
            "title",
            "is_deleted",
            "dirty_since_sync",
            "last_modified",
            "cleared_since_sync",
            "updated_on_server",
            "is_default"
    };

    /**
     * Supplied by the caller; nothing here opens or closes it.
     */
    private final SQLiteDatabase database;

    public TaskListTable(SQLiteDatabase database) {
        this.database = database;
    }

    public static void createTable(SQLiteDatabase database) {
        // Booleans are written as 1 or 0 and dates as epoch milliseconds, which is what fromCursor
        // reads back; only account is declared not null.
        database.execSQL(
                "CREATE TABLE " + TABLE + "("
                        + "_id INTEGER primary key, "
                        + "google_id TEXT, "
                        + "account TEXT not null, "
                        + "title TEXT, "
                        + "is_deleted BOOLEAN, "
                        + "dirty_since_sync BOOLEAN, "
                        + "last_modified LONG, "
                        + "cleared_since_sync BOOLEAN, "
                        + "updated_on_server LONG, "
                        + "is_default BOOLEAN"
                        + ");");
    }

    public static void dropTable(SQLiteDatabase database) {
        // Without IF EXISTS, this statement fails when the table is absent.
        database.execSQL("DROP TABLE " + TABLE);
    }

    /**
     * Inserts the list and sets its id.
     */
    public void insert(TaskListBean list) {
        // _id is left out of the values, so SQLite assigns it as the INTEGER primary key; insert
        // returns that row id, or -1 on failure, and the bean takes it either way.
        list.id = database.insert(TABLE, null, toValues(list));
    }

    public void update(TaskListBean list) {
        // Rewrites every mapped column of the row with this id; a bean whose id matches no row
        // changes nothing.
        database.update(TABLE, toValues(list), "_id = ?", new String[]{Long.toString(list.id)});
    }

    public void delete(TaskListBean list) {
        // Removes only the list row, matched by id; the list's tasks are not touched here.
        database.delete(TABLE, "_id = ?", new String[]{Long.toString(list.id)});
    }

    /**
     * @return the list, or null if there is none with this id
     */
    public TaskListBean findById(long id) {
        List<TaskListBean> lists = query("_id = ?", new String[]{Long.toString(id)});
        // _id is the primary key, so at most one row comes back.
        return lists.isEmpty() ? null : lists.get(0);
    }

    public TaskListBean findByGoogleId(String googleId) {
        // google_id is not unique in the schema, so with several matches the one with the lowest
        // _id is returned.
        List<TaskListBean> lists = query("google_id = ?", new String[]{googleId});
        return lists.isEmpty() ? null : lists.get(0);
    }

    public String findGoogleIdById(long id) {
        TaskListBean list = findById(id);
        // Null both when no row has this id and when the row has no server id.
        return list != null ? list.googleId : null;
    }

    /**
     * All lists of the account, deleted ones included.
     */
    public List<TaskListBean> findByAccount(Account account) {
        // Matches on the account name only; the account type is not compared.
        return query("account = ?", new String[]{account.name});
    }

    public List<TaskListBean> findNotDeleted() {
        // Covers the lists of every account.
        return query("is_deleted = 0", null);
    }

    public List<TaskListBean> findNotDeletedByAccount(Account account) {
        return query("account = ? AND is_deleted = 0", new String[]{account.name});
    }

    /**
     * Lists of the account changed since the last sync, deleted ones included.
     */
    public List<TaskListBean> findDirtyByAccount(Account account) {
        return query("account = ? AND dirty_since_sync = 1", new String[]{account.name});
    }

    /**
     * Lists of the account whose completed tasks were cleared since the last sync.
     */
    public List<TaskListBean> findClearedByAccount(Account account) {
        return query("account = ? AND cleared_since_sync = 1", new String[]{account.name});
    }

    /**
     * Rows come in the order they were inserted.
     */
    private List<TaskListBean> query(String selection, String[] selectionArgs) {
        // The cursor is closed in finally, so it is released even when reading a row throws.
        Cursor cursor = database.query(TABLE, COLUMNS, selection, selectionArgs, null, null, "_id");
        try {
            // getCount sizes the list to the number of rows up front.
            List<TaskListBean> lists = new ArrayList<TaskListBean>(cursor.getCount());
            while (cursor.moveToNext()) {
                lists.add(fromCursor(cursor));
            }
            return lists;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(TaskListBean list) {
        ContentValues values = new ContentValues();
        values.put("google_id", list.googleId);
        values.put("account", list.account);
        values.put("title", list.title);
        values.put("is_deleted", list.isDeleted);
        values.put("dirty_since_sync", list.dirtySinceSync);
        // A missing date is stored as SQL NULL rather than 0, which lets fromCursor tell it apart
        // with isNull.
        values.put("last_modified", list.lastModified != null ? list.lastModified.getTime() : null);
        values.put("cleared_since_sync", list.clearedSinceSync);
        values.put("updated_on_server", list.updatedOnServer != null ? list.updatedOnServer.getTime() : null);
        values.put("is_default", list.isDefault);
        return values;
    }

    private static TaskListBean fromCursor(Cursor cursor) {
        TaskListBean list = new TaskListBean();
        // Indexes follow the order of COLUMNS, from 0 for _id to 9 for is_default; reordering
        // COLUMNS without changing these reads would fill the wrong fields.
        list.id = cursor.getLong(0);
        list.googleId = cursor.getString(1);
        list.account = cursor.getString(2);
        list.title = cursor.getString(3);
        list.isDeleted = cursor.getInt(4) != 0;
        list.dirtySinceSync = cursor.getInt(5) != 0;
        // isNull is checked first so that a missing date comes back as null instead of as a
        // number.
        list.lastModified = cursor.isNull(6) ? null : new Date(cursor.getLong(6));
        list.clearedSinceSync = cursor.getInt(7) != 0;
        list.updatedOnServer = cursor.isNull(8) ? null : new Date(cursor.getLong(8));
        list.isDefault = cursor.getInt(9) != 0;
        return list;
    }
}

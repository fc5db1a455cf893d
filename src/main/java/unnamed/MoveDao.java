/*
 * Stores TaskEvent records in move_table and reads them back. Insert encodes the event type as an
 * integer mode and stores the generated row id on the event, and the list queries join moves to
 * tasks_table and decode the mode back into an EventType. Each query closes its cursor in a
 * finally block, even when it returns early or throws. createTable must run before any other
 * method, and the list queries also need tasks_table to exist.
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
 * Database access object for {@link TaskEvent}.
 */
@SuppressWarnings("checkstyle:MagicNumber")
public final class MoveDao {

    /**
     * The order fixes the cursor indexes used in queryMoves, so reordering breaks decoding. "mode"
     * is unqualified, which is unambiguous in the join because tasks_table has no mode column.
     */
    private static final String[] MOVE_COLUMNS = {
        "move_table._id",
        "move_table.move_date",
        "move_table.task_id",
        "move_table.previous_id",
        "move_table.parent_id",
        "mode"
    };

    private SQLiteDatabase database;

    public MoveDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * _id is an INTEGER primary key, so insert gets a generated row id. No foreign key links
     * task_id to tasks_table.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(
            "CREATE TABLE move_table("
            + "_id INTEGER primary key, "
            + "move_date LONG, "
            + "task_id LONG, "
            + "previous_id LONG, "
            + "parent_id LONG, "
            + "mode INTEGER"
            + ");");
    }

    public static void dropTable(SQLiteDatabase database) {
        // There is no IF EXISTS clause, so the table must exist when this is called.
        database.execSQL("DROP TABLE move_table");
    }

    /**
     * Inserts an event.
     *
     * @param event to insert
     */
    public final void insert(TaskEvent event) {
        ContentValues values = new ContentValues();
        values.put("move_date", event.moveDate.getTime());
        values.put("task_id", event.taskId);
        values.put("previous_id", event.newPreviousId);
        values.put("parent_id", event.newParentId);
        // This mapping must match the decoding in queryMoves: Move is 0, Insertion 1, Deletion 2,
        // and any other type is stored as -1. queryMoves accepts only 0, 1 and 2.
        int moveType;
        switch (event.type) {
            case Move:
                moveType = 0;
                break;
            case Insertion:
                moveType = 1;
                break;
            case Deletion:
                moveType = 2;
                break;
            default:
                moveType = -1;
                break;
        }
        values.put("mode", moveType);
        // The id comes from SQLiteDatabase.insert, which returns -1 when the row could not be
        // inserted.
        event.id = database.insert("move_table", null, values);
    }

    /**
     * Deletes a single event.
     *
     * @param event to remove
     */
    public final void delete(TaskEvent event) {
        // Matches on event.id alone, so the event must carry the id set by insert or read by a
        // query.
        String[] whereArgs = new String[]{Long.toString(event.id)};
        database.delete("move_table",
                        "_id = ?",
                        whereArgs);
    }

    /**
     * Checks for event existence.
     *
     * @param taskId might be in at least one event
     * @return true if one or more events refer to the task id
     */
    public final boolean existsForTask(long taskId) {
        Cursor cursor = null;
        try {
            String[] whereArgs = new String[]{Long.toString(taskId)};
            cursor = database.query("move_table",
                                    MOVE_COLUMNS,
                                    "task_id = ?",
                                    whereArgs,
                                    null,
                                    null,
                                    null);
            // True when at least one row matches; the finally block still closes the cursor after
            // this return.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<TaskEvent> queryMoves(final String table,
            final String selection,
            final String[] selectionArgs,
            final String orderBy) {

        Cursor cursor = null;
        try {
            cursor = database.query(table,
                    MOVE_COLUMNS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    orderBy);
            // The list is sized from the row count, so it needs no regrowth while filling.
            List<TaskEvent> events = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    // Indexes 0 to 5 follow MOVE_COLUMNS, for example index 5 is mode.
                    TaskEvent move = new TaskEvent(cursor.getLong(0));
                    move.moveDate = new Date(cursor.getLong(1));
                    move.taskId = cursor.getLong(2);
                    move.newPreviousId = cursor.getLong(3);
                    move.newParentId = cursor.getLong(4);
                    int mode = cursor.getInt(5);
                    EventType type;
                    switch (mode) {
                        case 0:
                            type = EventType.Move;
                            break;
                        case 1:
                            type = EventType.Insertion;
                            break;
                        case 2:
                            type = EventType.Deletion;
                            break;
                        default:
                            // One row with an unknown mode fails the whole query, and no partial
                            // list is returned.
                            throw new IllegalArgumentException(Integer.toString(mode));
                    }
                    move.type = type;
                    events.add(move);
                } while (cursor.moveToNext());
            }
            return events;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Utility method to query for moves associated with task list.
     *
     * @param listId the tasks list id
     * @return the query results
     */
    public final List<TaskEvent> getMovesByTaskList(long listId) {
        // The inner join keeps only moves whose task row still exists, ordered by move_date
        // ascending, oldest first.
        return queryMoves(
                "move_table JOIN tasks_table ON ("
                        + "move_table.task_id = tasks_table._id" + ")",
                "tasks_table.task_list_id = ?",
                new String[]{Long.toString(listId)},
                "move_table.move_date");
    }

    /**
     * Utility method to query for moves associated with account.
     *
     * @param account the account
     * @return the query results
     */
    public final List<TaskEvent> getMovesByAccount(Account account) {
        // Tasks are matched on the account name only.
        return queryMoves(
                "move_table JOIN tasks_table ON ("
                + "move_table.task_id = tasks_table._id" + ")",
                "tasks_table.account = ?",
                new String[]{account.name},
                "move_table.move_date");
    }
}

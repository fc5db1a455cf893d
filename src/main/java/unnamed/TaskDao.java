package unnamed;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database access object for {@link TaskBean}.
 */
@SuppressWarnings("checkstyle:MagicNumber")
public final class TaskDao {

    /**
     * Read by position in fromCursor, so any change to the order must be matched there: index 0 is
     * _id and index 16 is reminder.
     */
    private static final String[] TASK_COLUMNS = {"_id",
            "google_id",
            "account",
            "synced_parent",
            "synced_position",
            "title",
            "notes",
            "completed",
            "is_hidden",
            "is_deleted",
            "due_date",
            "last_modified",
            "dirty_since_sync",
            "task_list_id",
            "synced_etag",
            "is_delivered",
            "reminder", };

    /**
     * getIdByGoogleId reads index 0 and getGoogleIdById reads index 1.
     */
    private static final String[] ID_COLUMNS = {
            "_id",
            "google_id"
    };

    private SQLiteDatabase database;
    private IdGenerator idGenerator;

    /**
     * Create a new DAO.
     *
     * @param writableDb database to marshal to
     * @param generator an id generator
     */
    public TaskDao(SQLiteDatabase writableDb, IdGenerator generator) {
        database = writableDb;
        idGenerator = generator;
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL(
                "CREATE TABLE tasks_table("
                        + "_id INTEGER primary key, "
                        + "google_id TEXT, "
                        + "account TEXT not null, "
                        + "synced_parent INTEGER, "
                        + "synced_position TEXT, "
                        + "title TEXT, "
                        + "notes TEXT, "
                        + "completed LONG, "
                        + "is_hidden BOOLEAN, "
                        + "is_delivered BOOLEAN, "
                        + "is_deleted BOOLEAN, "
                        + "due_date LONG, "
                        + "last_modified LONG, "
                        + "dirty_since_sync BOOLEAN, "
                        + "task_list_id LONG,"
                        + "synced_etag TEXT,"
                        + "reminder TEXT"
                        + ");");
    }

    public static void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE tasks_table");
    }

    /**
     * Generate an id and use it when inserting the bean.
     *
     * @param bean to insert
     */
    public final void insert(TaskBean bean) {
        // The id comes from the generator, not from SQLite autoincrement.
        insertWithId(bean, idGenerator.nextId());
    }

    /**
     * Insert the bean using the given id.
     *
     * @param bean to insert
     * @param fixedId to use
     */
    public final void insertWithId(TaskBean bean, long fixedId) {
        ContentValues values = toValues(bean);
        values.put("_id", fixedId);
        // insert returns -1 on failure, and that value is then stored as the bean id.
        bean.id = database.insert("tasks_table", null, values);
    }

    /**
     * Update a task.
     *
     * @param taskBean to update
     */
    public final void update(TaskBean taskBean) {
        // toValues leaves out _id, so an update never changes the primary key.
        ContentValues values = toValues(taskBean);
        String[] whereArgs = new String[]{Long.toString(taskBean.id)};
        database.update("tasks_table",
                        values,
                        "_id = ?",
                        whereArgs);
    }

    /**
     * Delete a task.
     *
     * @param task to delete
     */
    public final void delete(TaskBean task) {
        String[] whereArgs = new String[]{Long.toString(task.id)};
        database.delete("tasks_table",
                        "_id = ?",
                        whereArgs);
    }

    /**
     * Utility method for deleting tasks in batch when a task list is deleted.
     *
     * @param list the list for which to delete tasks
     */
    public final void deleteByTaskList(TaskListBean list) {
        String[] whereArgs = new String[]{Long.toString(list.id)};
        database.delete("tasks_table",
                        "task_list_id = ?",
                        whereArgs);
    }

    /**
     * Finds a task by id.
     *
     * @param id to use
     * @return found task, if any
     */
    public final TaskBean getById(long id) {
        return queryOne("_id = ?",
                                 new String[]{Long.toString(id)});
    }

    /**
     * Finds a task by Google Tasks id.
     *
     * @param remoteId to use
     * @return found task, if any
     */
    public final TaskBean getByGoogleId(String remoteId) {
        return queryOne("google_id = ?",
                                 new String[]{remoteId});
    }

    /**
     * Used to query for single row by where clause. The caller is
     * responsible for providing a where clause that returns only 1 row.
     */
    private TaskBean queryOne(String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = database.query("tasks_table",
                                    TASK_COLUMNS,
                                    whereClause,
                                    whereArgs,
                                    null,
                                    null,
                                    null);
            // When the where clause matches several rows, only the first is returned.
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds an id for a given Google Tasks id.
     *
     * @param remoteId to use
     * @return id, -1 if not found
     */
    public final long getIdByGoogleId(String remoteId) {
        Cursor cursor = null;
        try {
            String[] whereArgs = new String[]{remoteId};
            cursor = database.query("tasks_table",
                                    ID_COLUMNS,
                                    "google_id = ?",
                                    whereArgs,
                                    null,
                                    null,
                                    null);
            // -1 means no row matched.
            return cursor.moveToFirst()
                    ? cursor.getLong(0)
                    : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds a Google Tasks id for a given id.
     *
     * @param id to use
     * @return found task id, if any
     */
    public final String getGoogleIdById(long id) {
        Cursor cursor = null;
        try {
            String[] whereArgs = new String[]{Long.toString(id)};
            cursor = database.query("tasks_table",
                                    ID_COLUMNS,
                                    "_id = ?",
                                    whereArgs,
                                    null,
                                    null,
                                    null);
            return cursor.moveToFirst()
                    ? cursor.getString(1)
                    : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds tasks which were changed locally, but not synchronized.
     *
     * @param account to query
     * @return list of found entries
     */
    public final List<TaskBean> getDirtyByAccount(Account account) {
        // Only rows whose dirty flag is stored as 1 are returned.
        return queryList("account = ? AND "
                                 + "dirty_since_sync = 1",
                         new String[]{account.name},
                         null);
    }

    /**
     * Utility method for querying tasks by list.
     *
     * @param listId the list to search
     * @return query results
     */
    public final List<TaskBean> getByTaskList(long listId) {
        return queryList("task_list_id = ?",
                         new String[]{Long.toString(listId)},
                         null);
    }

    /**
     * Finds the tasks of the given list that are not hidden, deleted ones included, for building
     * the order of the list.
     *
     * @param listId the list to search
     * @return query results
     */
    public final List<TaskBean> findTasksForOrdering(long listId) {
        return queryList("task_list_id = ? AND "
                                 + "is_hidden == 0",
                         new String[]{Long.toString(listId)},
                         null);
    }

    /**
     * Finds tasks for the given list that are completed and
     * are not hidden.
     *
     * @param listId list to search
     * @return result of query
     */
    public final List<TaskBean> getVisibleCompleted(long listId) {
        // The completed column is written as null when there is no completion date, which is why
        // IS NOT NULL marks a task as completed.
        return queryList("task_list_id = ? AND "
                                 + "is_hidden == 0 AND "
                                 + "is_deleted == 0 AND "
                                 + "completed IS NOT NULL",
                         new String[]{Long.toString(listId)},
                         null);
    }

    /**
     * Finds tasks for the given list that are completed and
     * are hidden.
     *
     * @param listId list to search
     * @return result of query
     */
    public final List<TaskBean> getHiddenCompleted(long listId) {
        // Most recently completed tasks come first.
        return queryList("task_list_id = ? AND "
                                 + "is_hidden == 1 AND "
                                 + "is_deleted == 0 AND "
                                 + "completed IS NOT NULL",
                         new String[]{Long.toString(listId)},
                         "completed DESC");
    }

    /**
     * Gets children for the given parent.
     *
     * @param parentId parent to search
     * @return the children
     */
    public final List<TaskBean> getByParent(long parentId) {
        // Children are sorted by the text of synced_position, so keys compare as strings.
        return queryList("synced_parent = ?",
                         new String[]{Long.toString(parentId)},
                         "synced_position");
    }

    /**
     * Used to query all rows indicated by a where clause and return them as a List.
     */
    private List<TaskBean> queryList(String whereClause,
                                     String[] whereArgs,
                                     String orderBy) {
        // This cursor is closed only on the normal path, because there is no try/finally here.
        Cursor cursor = database.query("tasks_table",
                                       TASK_COLUMNS,
                                       whereClause,
                                       whereArgs,
                                       null,
                                       null,
                                       orderBy);
        List<TaskBean> entries = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                entries.add(fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    private static ContentValues toValues(TaskBean taskBean) {
        ContentValues values = new ContentValues();
        values.put("google_id", taskBean.googleId);
        values.put("account", taskBean.account);
        values.put("synced_parent", taskBean.parentId);
        values.put("synced_position", taskBean.sortKey);
        values.put("title", taskBean.title);
        values.put("notes", taskBean.notes);
        // A missing date is stored as SQL NULL. fromCursor reads NULL as 0 and turns 0 back into
        // null.
        values.put("completed",
                          taskBean.completedDate != null ? taskBean.completedDate.getTime() : null);
        // The cleared flag is stored in is_hidden, and the delivered flag in is_delivered.
        values.put("is_hidden", taskBean.cleared);
        values.put("is_deleted", taskBean.isDeleted);
        values.put("due_date",
                          taskBean.dueDate != null ? taskBean.dueDate.getTime() : null);
        values.put("last_modified",
                          taskBean.lastModified != null ? taskBean.lastModified.getTime() : null);
        values.put("dirty_since_sync", taskBean.dirtySinceSync);
        values.put("task_list_id", taskBean.listId);
        values.put("synced_etag", taskBean.serverEtag);
        values.put("is_delivered", taskBean.reminderDelivered);
        // The reminder is stored as the text of ReminderTime.toString, such as "07:30" or "Off",
        // which parse reads back.
        values.put("reminder", taskBean.reminder != null
                ? taskBean.reminder.toString()
                : null);
        return values;
    }

    private static TaskBean fromCursor(Cursor cursor) {
        TaskBean taskBean = new TaskBean(cursor.getLong(0));
        taskBean.googleId = cursor.getString(1);
        taskBean.account = cursor.getString(2);
        // A NULL parent is read as -1, top level.
        taskBean.parentId = cursor.isNull(3) ? TaskTreeBuilder.rootId : cursor.getLong(3);
        taskBean.sortKey = cursor.getString(4);
        taskBean.title = cursor.getString(5);
        taskBean.notes = cursor.getString(6);
        // A stored 0 and a NULL both come back as a null date, so epoch 0 cannot be kept as a
        // date.
        taskBean.completedDate = cursor.getLong(7) == 0 ? null : new Date(cursor.getLong(7));
        taskBean.cleared = cursor.getInt(8) != 0;
        taskBean.isDeleted = cursor.getInt(9) != 0;
        taskBean.dueDate = cursor.getLong(10) == 0 ? null : new Date(cursor.getLong(10));
        taskBean.lastModified = cursor.getLong(11) == 0 ? null : new Date(cursor.getLong(11));
        taskBean.dirtySinceSync = cursor.getInt(12) != 0;
        taskBean.listId = cursor.getLong(13);
        taskBean.serverEtag = cursor.getString(14);
        taskBean.reminderDelivered = cursor.getInt(15) != 0;
        taskBean.reminder = cursor.isNull(16)
                ? null
                : ReminderTime.parse(cursor.getString(16), null);
        return taskBean;
    }

    /**
     * Finds tasks which are due, but not delivered.
     *
     * @return matching tasks
     */
    public final List<TaskBean> getUndeliveredDue() {
        // Only tasks with a due date that are not completed, delivered, deleted or hidden are
        // returned, earliest due first.
        return queryList("completed IS NULL AND NOT "
                                 + "is_delivered AND "
                                 + "due_date != 0 AND NOT "
                                 + "is_deleted AND NOT "
                                 + "is_hidden",
                                 null,
                                 "due_date");
    }
}

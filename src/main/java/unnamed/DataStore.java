package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Opens the task database and holds its tables. Writes run in transactions, either on the caller's
 * thread or, in order, on one background writer thread.
 */
public final class DataStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tasks.db";

    private static final int DATABASE_VERSION = 1;

    public final TaskDao taskTable;

    public final TaskListTable taskListTable;

    public final MoveDao eventTable;

    public final IdGenerator idGenerator;

    /**
     * One daemon thread runs queued transactions one at a time, in submit order. Being a daemon,
     * it never keeps the process alive.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DataStore writer");
            thread.setDaemon(true);
            return thread;
        }
    });

    public DataStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here runs onCreate or onUpgrade before the tables are built.
        SQLiteDatabase database = getWritableDatabase();
        // New ids continue after the highest stored one.
        idGenerator = new IdGenerator(
                DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(_id), 0) FROM tasks_table", null));
        taskTable = new TaskDao(database, idGenerator);
        taskListTable = new TaskListTable(database);
        eventTable = new MoveDao(database);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        TaskDao.createTable(database);
        MoveDao.createTable(database);
        TaskListTable.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade drops every table, losing all stored tasks, lists and events.
        TaskDao.dropTable(database);
        MoveDao.dropTable(database);
        TaskListTable.dropTable(database);
        onCreate(database);
    }

    /**
     * Runs the body in one transaction and calls the callback, if any, only after the commit.
     *
     * @param body the writes
     * @param synchronous true to run on the calling thread, false to queue on the writer thread
     * @param callback called after the commit; may be null
     */
    public void runInTransaction(final Runnable body, boolean synchronous, final SuccessCallback callback) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    body.run();
                    // If body throws, the transaction rolls back, the exception propagates and the
                    // callback is not called.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // In the queued case the callback runs on the writer thread, not on the caller's.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        if (synchronous) {
            transaction.run();
        } else {
            // A queued body that throws does not report the exception to the caller.
            writer.execute(transaction);
        }
    }
}

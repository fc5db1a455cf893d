/*
 * Lazily builds and hands out the app's shared objects, such as the task repository, the sync
 * scheduler and dispatcher, the token store and the reminder scheduler. The cached ones live in
 * static fields guarded by one lock, so every AppComponent shares them whatever Context it wraps,
 * and each object keeps the context of the instance that first asked for it. Getters call each
 * other while holding the lock, which works because Java monitors are reentrant. The repository,
 * the dispatcher and the reminder scheduler depend on each other in a cycle; it is broken by
 * assigning the dispatcher before its listeners are built. The factory methods, getSyncAdapter and
 * getWidgetPreferences return a new object on every call.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class AppComponent {
    /**
     * Read only when a cached object is first built or a per-call object is made; cached objects
     * keep whichever context built them, even after this instance is gone.
     */
    Context context;

    public AppComponent(Context context) {
        this.context = context;
    }

    /**
     * Single monitor for all lazy fields below. Because it is reentrant, a getter already holding
     * it can call other getters, as getSyncScheduler does with getAccountTokenStore, without
     * deadlock.
     */
    private static final Object lock = new Object();

    private static TaskRepository repository;
    private static AccountTokenStore authTokens;
    private static VersionCompat versionCompat;
    private static volatile DataStore dataStore;
    private static ReminderScheduler reminderScheduler;
    private static AnalyticsTracker analyticsTracker;
    private static SyncEventDispatcher syncEventDispatcher;
    private static SyncStatusStore syncStatusStore;
    private static SyncScheduler syncScheduler;
    private static DateTextFormatter dateFormatter;
    private static SyncListenerSet syncListenerSet;

    public DateTextFormatter getDateFormatter() {
        synchronized (lock) {
            if (dateFormatter == null) {
                dateFormatter =  new DateTextFormatter(context);
            }
            return dateFormatter;
        }
    }

    private DataStore getDataStore() {
        synchronized (lock) {
            if (dataStore == null) {
                dataStore = new DataStore(context);
            }

            return dataStore;
        }
    }

    public SyncStatusStore getSyncStatusStore() {
        synchronized (lock) {
            if (syncStatusStore == null) {
                syncStatusStore =
                		new SyncStatusStore(PreferenceManager.getDefaultSharedPreferences(context));
            }

            return syncStatusStore;
        }
    }

    /**
     * Static because building it needs no context, which lets the static createTasksClient factory
     * use it.
     */
    public static SyncListenerSet getSyncListenerSet() {
        synchronized (lock) {
            if (syncListenerSet == null) {
                syncListenerSet = new SyncListenerSet();
            }

            return syncListenerSet;
        }
    }

    public SyncScheduler getSyncScheduler() {
        synchronized (lock) {
            if (syncScheduler == null) {
                // Built with the default preferences, the alarm service and the token store; the
                // nested getAccountTokenStore call takes the same lock again.
                syncScheduler = new SyncScheduler(context,
                        PreferenceManager.getDefaultSharedPreferences(context),
                        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE),
                        getAccountTokenStore());
            }

            return syncScheduler;
        }
    }

    /**
     * Not cached: each call returns a new table object bound to the passed database.
     */
    public static TaskListTable createTaskListTable(SQLiteDatabase db) {
        return new TaskListTable(db);
    }

    public static MoveDao createMoveDao(SQLiteDatabase db) {
        return new MoveDao(db);
    }

    /**
     * Each call builds a new remote API object, sharing the cached SyncListenerSet.
     */
    public static TasksClient createTasksClient(String auth, Context context) {
        return new TasksClient(context, auth, getSyncListenerSet());
    }

    public TaskSyncAdapter getSyncAdapter() {
        // A new adapter on every call, but all collaborators except the two fresh converters come
        // from the caches; passing this lets the adapter reach other getters.
        return new TaskSyncAdapter(context,
                this,
                getAccountTokenStore(),
                getDataStore(),
                new TaskConverter(),
                new TaskListConverter(),
                getSyncEventDispatcher(),
                getSyncStatusStore(),
                getSyncScheduler(),
                getSyncListenerSet());
    }

    public AccountTokenStore getAccountTokenStore() {
        synchronized (lock) {
            if (authTokens == null) {
                try {
                    // Cipher.getInstance with only "AES" leaves the mode and padding to the
                    // provider's defaults.
                    authTokens = new AccountTokenStore(
							new KeyStore(context),
							PreferenceManager.getDefaultSharedPreferences(context),
							Cipher.getInstance("AES"));
                } catch (NoSuchAlgorithmException e) {
                    // Wrapped as unchecked so callers need no try block; authTokens stays null, so
                    // a later call tries again.
                    throw new RuntimeException(e);
                } catch (NoSuchPaddingException e) {
                    throw new RuntimeException(e);
                }
            }

            return authTokens;
        }
    }

    public TaskRepository getTaskRepository() {
        synchronized (lock) {
            if (repository == null) {
                // Taking the dispatcher here may start building the reminder scheduler chain,
                // all under the same lock; that chain caches the repository through this getter,
                // and then that one is kept.
                SyncEventDispatcher notifier = getSyncEventDispatcher();
                // Example with nothing cached yet: the call above builds the dispatcher, whose
                // reminder listener builds the reminder scheduler, which re-enters this getter.
                // There the dispatcher is already set, so the repository is made with it. Back
                // here repository is no longer null, and the one already built is kept.
                if (repository == null) {
                    repository = new TaskRepositoryImpl(getDataStore(), notifier);
                }
            }

            return repository;
        }
    }

    /**
     * The listeners are attached only on first creation. Building the notifier also takes the task
     * repository, which takes this getter again; by then syncEventDispatcher is already set, so the
     * recursion stops.
     */
    public SyncEventDispatcher getSyncEventDispatcher() {
        synchronized (lock) {
            if (syncEventDispatcher == null) {
                syncEventDispatcher = new SyncEventDispatcher();
                syncEventDispatcher.addSchedulerListener(getSyncScheduler());
                // getReminderScheduler may build the repository at this point, handing it this
                // dispatcher while only the scheduler listener is attached. The reminder and
                // widget listeners added afterwards still reach it because it is the same object.
                syncEventDispatcher.addListener(new UpdateRemindersSyncListener(this, getReminderScheduler()));
                syncEventDispatcher.addListener(new WidgetUpdateSyncListener(this));
            }
            return syncEventDispatcher;
        }
    }

    public WidgetPreferences getWidgetPreferences() {
        // Not cached: a new preferences object per call.
        return new WidgetPreferences(context);
    }

    public static ConfigureWidgetDialog createConfigureWidgetDialog() {
        return new ConfigureWidgetDialog();
    }

    public static TaskDetailDialogFragment createTaskDetailDialog() {
        return new TaskDetailDialogFragment();
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public ReminderScheduler getReminderScheduler()  {
        synchronized (lock) {
            if (reminderScheduler == null) {
                // Needs the repository, so building this can re-enter getTaskRepository under the
                // same lock.
                reminderScheduler = new ReminderScheduler(
						context,
						getTaskRepository(),
						(AlarmManager)context.getSystemService(Context.ALARM_SERVICE),
						PreferenceManager.getDefaultSharedPreferences(context),
						(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE),
						getPlatformCompat());
            }
            return reminderScheduler;
        }
    }

    public static VersionCompat getPlatformCompat() {
        synchronized (lock) {
            if (versionCompat == null) {
                // Picks by SDK level, checking the highest first. For example, level 15 is below
                // JELLY_BEAN (16) but at least ICE_CREAM_SANDWICH (14), giving
                // IceCreamSandwichCompat; level 11 gives BaseVersionCompat, and anything under 11
                // gives GingerbreadCompat.
                versionCompat =
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ?
                        new JellyBeanCompat() :
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ?
                                  new IceCreamSandwichCompat() :
                                      (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) ?
                                          new HoneycombCompat() :
                                              (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
                                                      new BaseVersionCompat() :
                                                          new GingerbreadCompat();
            }

            return versionCompat;
        }
    }

    /**
     * The tracker is built from the cached SyncScheduler and the default shared preferences.
     */
    public AnalyticsTracker getAnalyticsTracker() {
        synchronized (lock) {
            if (analyticsTracker == null) {
                analyticsTracker = new AnalyticsTracker(getSyncScheduler(), context, PreferenceManager.getDefaultSharedPreferences(context));
            }

            return analyticsTracker;
        }
    }

}

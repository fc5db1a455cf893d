/*
 * Bound service that hands the system the binder of a sync adapter. The adapter is kept in a
 * static field and is created under a lock only by the first onCreate, so every instance of the
 * service shares one adapter.
 */
package ch.teamtasks.tasks.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppComponent;
import unnamed.TaskSyncAdapter;

public class SyncService extends Service {

    private AppComponent appComponent;

    private static final Object syncLock = new Object();
    private static TaskSyncAdapter syncAdapter = null;

    public SyncService() {
        super();
    }

    @Override
    public void onCreate() {
        appComponent = new AppComponent(getApplicationContext());
        synchronized (syncLock) {
            if(syncAdapter == null) {
                syncAdapter = appComponent.getSyncAdapter();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}

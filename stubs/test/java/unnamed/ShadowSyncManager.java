/*
 * STAND-IN for the platform's sync manager, for tests and local runs only: a Robolectric shadow of
 * ContentResolver (add it with @Config(shadows = ShadowSyncManager.class)). Robolectric records
 * ContentResolver.requestSync but has no isSyncPending and runs no sync. Here a requested sync is
 * pending until runPendingSync hands it to the app's sync adapter on a sync thread, as the platform
 * would, while the main looper keeps running.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@Implements(ContentResolver.class)
public class ShadowSyncManager extends ShadowContentResolver {

    public static final String AUTHORITY = "ch.teamtasks.tasks.paid";

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        Status status = getStatus(account, authority);
        return status != null && status.syncRequests > 0;
    }

    /** Runs the account's requested sync, if any, and waits for it; tells if it ran. */
    public static boolean runPendingSync(Context context, Account account) throws InterruptedException {
        Thread sync = startPendingSync(context, account);
        if (sync != null) {
            await(sync);
        }
        return sync != null;
    }

    /** Starts the account's requested sync, if any, on a sync thread through the app's adapter. */
    public static Thread startPendingSync(final Context context, final Account account) {
        Status status = getStatus(account, AUTHORITY);
        if (status == null || status.syncRequests == 0) {
            return null;
        }
        status.syncRequests = 0;
        final Bundle extras = status.syncExtras != null ? status.syncExtras : new Bundle();
        Thread sync = new Thread(new Runnable() {
            @Override
            public void run() {
                new AppComponent(context).getSyncAdapter().onPerformSync(account, extras, AUTHORITY,
                        null, new SyncResult());
            }
        });
        sync.start();
        return sync;
    }

    /** Waits for the sync thread while the main looper runs what is posted to it meanwhile. */
    public static void await(Thread sync) throws InterruptedException {
        while (sync.isAlive()) {
            ShadowLooper.idleMainLooper();
            sync.join(5);
        }
        ShadowLooper.idleMainLooper();
    }
}

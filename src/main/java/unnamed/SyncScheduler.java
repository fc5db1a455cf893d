/*
 * Starts and schedules syncs of the ch.teamtasks.tasks.paid authority for the stored accounts.
 * requestSync forces a sync and cancels any pending alarm for that account. syncIfDue asks for a
 * normal sync only when more than half the configured period has passed since the last recorded
 * sync and no sync is running. The period comes from per-account preferences stored in hours, and
 * updatePeriodicSync adds or removes the system's periodic sync to match it.
 */
package unnamed;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import ch.teamtasks.tasks.sync.SyncSchedulerReceiver;

public final class SyncScheduler {
    final SharedPreferences prefs;
    public final AlarmManager alarmManager;
    private final AccountTokenStore accountTokenStore;
    private final Context context;

    public SyncScheduler(Context context, SharedPreferences prefs, AlarmManager alarmManager, AccountTokenStore accounts) {
        this.prefs = prefs;
        this.alarmManager = alarmManager;
        this.accountTokenStore = accounts;
        this.context = context;
    }

    public final void syncAllAccounts() {
        for (Account account : this.accountTokenStore.getAccounts()) {
            if (this.accountTokenStore.hasStoredToken(account)) {
                requestSync(account);
            }
        }
    }

    public final void requestSync(Account account) {
        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        ContentResolver.requestSync(account, "ch.teamtasks.tasks.paid", extras);
        // createSyncIntent builds an equal intent each time, so this cancels a delayed alarm set
        // by SchedulerSyncListener for the same account.
        this.alarmManager.cancel(createSyncIntent(account));
    }

    public final void syncDueAccounts() {
        for (Account account : this.accountTokenStore.getAccounts()) {
            if (this.accountTokenStore.hasStoredToken(account)) {
                syncIfDue(account);
            }
        }
    }

    public final void syncIfDue(Account account) {
        long syncPeriod = getSyncPeriod(account);
        if (syncPeriod == -1 * 60 * 60) {
            // A stored -1 (hours) falls back to 43200 seconds, 12 hours.
            syncPeriod = 43200;
        }
        // Example: the default 6 hours gives 21600 seconds, so a sync is asked for only once more
        // than 10800000 ms have passed. With no stored time, the 0 default puts any current clock
        // past that threshold.
        if (System.currentTimeMillis() - this.prefs.getLong("last_synced" + account.name, 0) <= (1000 * syncPeriod) / 2) {
            return;
        }
        if (ContentResolver.isSyncActive(account, "ch.teamtasks.tasks.paid")) {
            return;
        }
        ContentResolver.requestSync(account, "ch.teamtasks.tasks.paid", new Bundle());
    }

    public final PendingIntent createSyncIntent(Account account) {
        Intent intent = new Intent(SyncSchedulerReceiver.SHOULD_SYNC_NOW_ACTION);
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("ch.teamtasks.tasks.arguments.account", account.name);
        // The intent's own URI, which includes the account extra, becomes its data. Intent
        // matching ignores extras but compares data, so each account gets its own PendingIntent
        // and alarm.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(this.context, 0, intent, 0);
    }

    private long getSyncPeriod(Account account) {
        // The value is stored as a string of hours: 6 gives 21600 seconds and -1 gives -3600. A
        // non-numeric string makes parseLong throw NumberFormatException.
        return 60 * Long.parseLong(this.prefs.getString("ch.teamtasks.tasks.settings.SYNC_PERIODIC" + account.name, "6")) * 60;
    }

    public static boolean isSyncPending(Account account) {
        return ContentResolver.isSyncPending(account, "ch.teamtasks.tasks.paid");
    }

    public static boolean isSyncing(Account account) {
        return ContentResolver.isSyncActive(account, "ch.teamtasks.tasks.paid");
    }

    public final void updatePeriodicSync() {
        for (Account account : this.accountTokenStore.getAccounts()) {
            long syncPeriod = getSyncPeriod(account);
            // A period of 0 or less, such as -1 hours, removes the periodic sync, whereas
            // syncIfDue treats -1 as 12 hours.
            if (syncPeriod > 0) {
                ContentResolver.addPeriodicSync(account, "ch.teamtasks.tasks.paid", new Bundle(), syncPeriod);
            } else {
                ContentResolver.removePeriodicSync(account, "ch.teamtasks.tasks.paid", new Bundle());
            }
        }
    }
}

/*
 * Tracks sync state per account. Whether an account has synced and whether its last sync failed
 * are kept in shared preferences under keys suffixed with the account name. Accounts with a sync
 * in progress are held only in memory, in a set guarded by the object's lock.
 */
package unnamed;

import android.accounts.Account;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class SyncStatusStore {
    final SharedPreferences prefs;
    private final Set<Account> syncingAccounts = new HashSet();

    public SyncStatusStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final boolean isSynced(Account account) {
        // Reads false for an account that was never written.
        return this.prefs.getBoolean("synced" + account.name, false);
    }

    public final boolean isSyncFailed(Account account) {
        return this.prefs.getBoolean("sync_failed" + account.name, false);
    }

    final void setSyncFailed(Account account, boolean failed) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // commit() writes synchronously, so the flag is stored before this returns.
        editor.putBoolean("sync_failed" + account.name, failed).commit();
    }

    public final synchronized boolean isSyncingAny() {
        return !this.syncingAccounts.isEmpty();
    }

    public final synchronized boolean isSyncing(Account account) {
        return this.syncingAccounts.contains(account);
    }

    public final synchronized void startSync(Account account) {
        this.syncingAccounts.add(account);
    }

    public final synchronized void stopSync(Account account) {
        this.syncingAccounts.remove(account);
    }
}

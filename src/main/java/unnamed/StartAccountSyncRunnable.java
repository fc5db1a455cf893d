/*
 * When run, asks the activity's account token store for a token for the stored account, passing
 * the activity for all three remaining arguments.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.MainActivity;

public final class StartAccountSyncRunnable implements Runnable {
    final MainActivity activity;
    final Account account;

    public StartAccountSyncRunnable(final MainActivity activity, final Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        MainActivity.getAccountTokenStore(activity).requestToken(account, activity, activity, activity);
    }
}

/*
 * Starts a sync of the task data for the Google account named in the intent. If a sync for that
 * account and authority is already pending, nothing is done, so repeated broadcasts don't queue
 * duplicate syncs.
 */
package ch.teamtasks.tasks.sync;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SyncSchedulerReceiver extends BroadcastReceiver {

    public static String SHOULD_SYNC_NOW_ACTION = "ch.teamtasks.tasks.action.SHOULD_SYNC_NOW";

    public SyncSchedulerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Account account = new Account(intent.getStringExtra("ch.teamtasks.tasks.arguments.account"), "com.google");

        if (!ContentResolver.isSyncPending(account, "ch.teamtasks.tasks.paid")) {
            ContentResolver.requestSync(account, "ch.teamtasks.tasks.paid", new Bundle());
        }
    }
}

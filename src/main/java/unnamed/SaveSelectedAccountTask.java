/*
 * Stores the chosen account's name under selected_account in the activity's preferences, off the
 * UI thread.
 */
package unnamed;

import android.accounts.Account;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import ch.teamtasks.tasks.MainActivity;

public final class SaveSelectedAccountTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;
    final Account account;

    public SaveSelectedAccountTask(final MainActivity activity, final Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences preferences = MainActivity.getPreferences(activity);
        // A null account is stored as an empty string. commit blocks until the write is done, and
        // running it in doInBackground keeps that wait off the UI thread.
        preferences.edit().putString("selected_account",
                account == null ? "" : account.name).commit();
        return null;
    }
}

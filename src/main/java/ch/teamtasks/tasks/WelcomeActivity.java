/*
 * Welcome screen that lists the device's accounts and signs the chosen one in. If there are no
 * accounts, it shows a toast and finishes. Picking an account requests a token and shows a
 * progress dialog under a fixed tag. On failure the dialog is found by that tag, dismissed, and a
 * toast is shown. On success the welcome flag is stored, the main activity starts with the
 * account, automatic sync is turned on and a sync is requested when none is pending, and this
 * activity closes.
 */
package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.SaneDialogFragment;
import android.widget.Toast;

import ch.teamtasks.tasks.view.widget.WelcomeView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import unnamed.AccountSelectionListener;
import unnamed.AccountTokenStore;
import unnamed.AnalyticsTracker;
import unnamed.AppComponent;
import unnamed.AuthFailureCallback;
import unnamed.ThemeHost;
import unnamed.LayoutIds;
import unnamed.MainActivityClassHolder;
import unnamed.RequestingAuthTokenDialog;
import unnamed.StringIds;
import unnamed.SyncScheduler;
import unnamed.ThemeUtils;
import unnamed.TokenListener;
import unnamed.ViewIds2;

public class WelcomeActivity extends SherlockFragmentActivity implements ThemeHost, AuthFailureCallback, TokenListener,
		AccountSelectionListener {

	private AccountTokenStore accountTokenStore;

	private SharedPreferences preferences;

	private AnalyticsTracker analyticsTracker;

	private SyncScheduler syncScheduler;

	private WelcomeView welcomeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppComponent components = new AppComponent(getApplicationContext());
		accountTokenStore = components.getAccountTokenStore();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		syncScheduler = components.getSyncScheduler();
		analyticsTracker = components.getAnalyticsTracker();

		setContentView(LayoutIds.welcome);

		welcomeView = (WelcomeView) findViewById(ViewIds2.welcome);

		Account[] accounts = accountTokenStore.getAccounts();

		if (accounts.length == 0) {
			Toast.makeText(this, StringIds.no_google_account, Toast.LENGTH_LONG).show();
			// finish() does not return from onCreate, so the continue listener below is still
			// registered when there are no accounts.
			finish();
		} else {
			welcomeView.setAccounts(accounts);
		}

		welcomeView.setContinueClickListener(this);
	}

	@Override
	public final boolean isDarkTheme() {
		// For this activity isDarkTheme only reports whether the dark theme is active; dialogs use
		// it to pick their style.
		return ThemeUtils.isDarkTheme(this);
	}

	@Override
	public final void onAccountSelected(Account account) {
		// The activity itself is passed in all three callback argument positions.
		accountTokenStore.requestToken(account, this, this, this);

		// This tag must match the one onAuthFailed looks up, or the dialog cannot be found to
		// dismiss it.
		new RequestingAuthTokenDialog().show(getSupportFragmentManager(), "RequestingAuthTokenDialogFragment");
	}

	@Override
	public final void onAuthFailed() {
		SaneDialogFragment fragment = (SaneDialogFragment) getSupportFragmentManager().findFragmentByTag(
				"RequestingAuthTokenDialogFragment");

		// The lookup is null when the dialog was never added or is already gone.
		if (fragment != null) {
			// Dismissing while allowing state loss avoids the IllegalStateException that a plain
			// dismiss throws after the activity state has been saved.
			fragment.dismissAllowingStateLoss();
		}

		Toast.makeText(this, getString(StringIds.auth_token_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onTokenReceived(Account account) {
		//store the preference to avoid future welcome messages
		preferences.edit().putBoolean("welcome_shown", true).commit();

		//show main activity
		Intent intent = new Intent(getApplicationContext(), MainActivityClassHolder.mainActivityClass);
		// WelcomeAdsActivity reads the account extra under this same key.
		intent.putExtra("ch.teamtasks.tasks.arguments.account", account);

		startActivity(intent);

		//enable automatic sync for the account and request a sync unless one is pending
		ContentResolver.setSyncAutomatically(account, "ch.teamtasks.tasks.paid", true);

		// Without this check, a second sync could be queued for an account that already has one
		// pending.
		if (!SyncScheduler.isSyncPending(account)) {
			syncScheduler.requestSync(account);
		}

		// Finishing takes the welcome screen off the back stack, so Back from the main activity
		// does not return here.
		finish();
	}

}

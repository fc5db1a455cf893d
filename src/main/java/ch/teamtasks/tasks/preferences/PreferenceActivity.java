package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import unnamed.AccountTokenStore;
import unnamed.AppComponents;
import unnamed.BackHandler;
import unnamed.MainActivityClassHolder;
import unnamed.SchedulePreferenceListener;
import unnamed.StyleIds;
import unnamed.SyncPreferenceListener;
import unnamed.ThemeUtils;

/**
 * The settings activity implementation. On Honeycomb and beyond, it simply acts as a container for fragments.
 * On older systems, it dynamically determines the headers based on the accounts of the device and displays the appropriate
 * subscreen.
 */
public class PreferenceActivity extends SherlockPreferenceActivity implements Restartable, BackHandler {

	private boolean darkTheme;

	/**
	 * True when the activity shows the header root screen; then Home relaunches the main activity.
	 */
	private boolean hasHeaders = false;

	@Override
	public void onBuildHeaders(List<android.preference.PreferenceActivity.Header> target) {
		// One header is built for each account currently on the device.
		AccountTokenStore accountTokenStore = new AppComponents(getApplicationContext()).getEncryptor();
		Account[] accounts = accountTokenStore.getAccounts();

		PreferenceFactory.buildHeaders(target, Arrays.asList(accounts));
	}

	/**
	 * Each call creates a new listener with its own Handler, bound to the calling thread's looper.
	 */
	static Preference.OnPreferenceChangeListener createGeneralPreferenceListener(Context context) {
		AppComponents components = new AppComponents(context);

		return new SyncPreferenceListener(components, new Handler());
	}

	static Preference.OnPreferenceChangeListener createAccountPreferenceListener(Context context) {
		AppComponents components = new AppComponents(context);

		return new SchedulePreferenceListener(components, new Handler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme in use is remembered so onResume can detect a change made while paused.
		darkTheme = ThemeUtils.isDarkTheme(this);

		if (darkTheme) {
			// The theme must be set before super.onCreate to take effect.
			setTheme(StyleIds.DarkBaseTheme);
		}

		super.onCreate(savedInstanceState);

		// API 11 is Honeycomb; older systems have no preference fragments, so the screen is built
		// here.
		if (Build.VERSION.SDK_INT < 11) {
			//pre-honeycomb, create preferences eagerly
			PreferenceFactory.buildScreen(this, getIntent().getExtras(), getPreferenceManager(), Arrays.asList(
					new AppComponents(getApplicationContext()).getEncryptor().getAccounts()),
					createGeneralPreferenceListener(getApplicationContext()),
					createAccountPreferenceListener(getApplicationContext()), this);

			hasHeaders = PreferenceFactory.isNotSubscreenIntent(getIntent());
		} else {
			//honeycomb preferences are shown via fragments
			hasHeaders = !getIntent().hasExtra(":android:no_headers");
		}

		// show a title override passed with the fragment arguments
		Bundle extras = getIntent().getBundleExtra(":android:show_fragment_args");

		if (extras != null) {
			String fragmentTitle = extras.getString("ch.teamtasks.tasks.arguments.FRAGMENT_TITLE_OVERRIDE");

			if (fragmentTitle != null) {
				showBreadCrumbs(fragmentTitle, fragmentTitle);
			}
		}

		// Home is handled in onOptionsItemSelected and acts as back.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				//handle header home as back
				if (hasHeaders) {
					// header root screen, go to previous context by launching the main app
					Intent intent = new Intent(getApplicationContext(), MainActivityClassHolder.mainActivityClass);
					// CLEAR_TOP reuses a main activity already in the stack rather than stacking a
					// new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				// general handling that closes this activity
				finish();

				// Returning true stops the home event from reaching the superclass.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		if (ThemeUtils.isDarkTheme(this) != darkTheme) {
			// Restarting recreates the activity so the new theme is applied.
			restart();
		}

		super.onResume();
	}

	@Override
	public final boolean handleBack() {
		return darkTheme;
	}

	@Override
	public final void restart() {
		// The same intent is reused, so extras such as the subscreen arguments survive the
		// restart.
		finish();
		// NO_ANIMATION hides the transition so the restart looks like an in-place theme change.
		getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(getIntent());
	}

}

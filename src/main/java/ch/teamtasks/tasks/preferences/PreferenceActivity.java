package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.AboutView;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import unnamed.AccountTokenStore;
import unnamed.AppComponent;
import unnamed.ThemeHost;
import unnamed.LayoutIds;
import unnamed.LicensesDismissListener;
import unnamed.LicensesLegacyDismissListener;
import unnamed.MainActivityClassHolder;
import unnamed.SchedulePreferenceListener;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.RefreshRemindersListener;
import unnamed.ThemeUtils;
import unnamed.TranslatorsDismissListener;
import unnamed.TranslatorsLegacyDismissListener;
import unnamed.ViewIds2;

/**
 * The settings activity implementation. On Honeycomb and beyond, it simply acts as a container for fragments.
 * On older systems, it dynamically determines the headers based on the accounts of the device and displays the appropriate
 * subscreen.
 */
public class PreferenceActivity extends SherlockPreferenceActivity implements Restartable, ThemeHost {

	private boolean darkTheme;

	/**
	 * True when the activity shows the header root screen; then Home relaunches the main activity.
	 */
	private boolean hasHeaders = false;

	@Override
	public void onBuildHeaders(List<android.preference.PreferenceActivity.Header> target) {
		// One header is built for each account currently on the device.
		AccountTokenStore accountTokenStore = new AppComponent(getApplicationContext()).getAccountTokenStore();
		Account[] accounts = accountTokenStore.getAccounts();

		PreferenceFactory.buildHeaders(target, Arrays.asList(accounts));
	}

	/**
	 * Each call creates a new listener with its own Handler, bound to the calling thread's looper.
	 */
	static Preference.OnPreferenceChangeListener createGeneralPreferenceListener(Context context) {
		AppComponent components = new AppComponent(context);

		return new RefreshRemindersListener(components, new Handler());
	}

	static Preference.OnPreferenceChangeListener createAccountPreferenceListener(Context context) {
		AppComponent components = new AppComponent(context);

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
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			//pre-honeycomb, create preferences eagerly
			PreferenceFactory.buildScreen(this, getIntent().getExtras(), getPreferenceManager(), Arrays.asList(
					new AppComponent(getApplicationContext()).getAccountTokenStore().getAccounts()),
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
	public final boolean isDarkTheme() {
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

	/**
	 * A fragment showing the about screen. See {@link AboutFragmentLegacy} for the legacy version.
	 */
	public static class AboutFragment extends Fragment implements View.OnClickListener {

		private AboutView aboutView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated without a parent; the fragment framework attaches the returned view.
			View rootView = inflater.inflate(LayoutIds.about, null);

			aboutView = (AboutView) rootView.findViewById(ViewIds2.about);

			//register click listeners
			aboutView.getSendFeedbackView().setOnClickListener(this);
			aboutView.getRateApplicationView().setOnClickListener(this);
			aboutView.getOpenSourceLicensesView().setOnClickListener(this);
			aboutView.getTranslatorsView().setOnClickListener(this);

			return rootView;
		}

		@Override
		public void onClick(View view) {
			if (view == aboutView.getSendFeedbackView()) {
				// Listeners compare view identity, so the getters must return the same views as when
				// they were registered.
				getActivity().startActivity(PreferenceFactory.createContactIntent(getActivity()));
			} else if (view == aboutView.getRateApplicationView()) {
				startActivity(PreferenceFactory.createRateIntent(getActivity()));
			} else if (view == aboutView.getOpenSourceLicensesView()) {
				// The platform fragment manager is used because this fragment and the dialogs are
				// platform fragments.
				new LicensesFragment().show(getActivity().getFragmentManager(), null);
			} else if (view == aboutView.getTranslatorsView()) {
				new TranslatorsFragment().show(getActivity().getFragmentManager(), null);
			}
		}

	}

	/**
	 * A fragment showing the about screen on a pre-Honeycomb device. This is for legacy devices, see
	 * {@link AboutFragment} for the Honeycomb version.
	 */
	public static class AboutFragmentLegacy extends SherlockFragment implements View.OnClickListener {

		private AboutView aboutView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated without a parent; the fragment framework attaches the returned view.
			View rootView = inflater.inflate(LayoutIds.about, null);

			aboutView = (AboutView) rootView.findViewById(ViewIds2.about);

			//register click listeners
			aboutView.getSendFeedbackView().setOnClickListener(this);
			aboutView.getRateApplicationView().setOnClickListener(this);
			aboutView.getOpenSourceLicensesView().setOnClickListener(this);
			aboutView.getTranslatorsView().setOnClickListener(this);

			return rootView;
		}

		@Override
		public void onClick(View view) {
			if (view == aboutView.getSendFeedbackView()) {
				// Listeners compare view identity, so the getters must return the same views as when
				// they were registered.
				getActivity().startActivity(PreferenceFactory.createContactIntent(getActivity()));
			} else if (view == aboutView.getRateApplicationView()) {
				startActivity(PreferenceFactory.createRateIntent(getActivity()));
			} else if (view == aboutView.getOpenSourceLicensesView()) {
				// The support fragment manager is required because the legacy dialogs are support
				// fragments.
				new LicensesFragmentLegacy().show(getActivity().getSupportFragmentManager(), null);
			} else if (view == aboutView.getTranslatorsView()) {
				new TranslatorsFragmentLegacy().show(getActivity().getSupportFragmentManager(), null);
			}
		}

	}

	public static class AccountFragment extends PreferenceFragment {

		private Preference.OnPreferenceChangeListener accountPreferenceListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The listener is kept in a field for as long as the fragment lives.
			accountPreferenceListener = PreferenceActivity.createAccountPreferenceListener(getActivity().getApplicationContext());

			// The arguments must carry the account under this key, or account is null.
			Account account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
			// The screen must be set before preferences are added to it.
			setPreferenceScreen(screen);

			PreferenceFactory.addAccountPreferences(getActivity(), screen, account, accountPreferenceListener);
		}

	}

	public static class AdsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
			// The screen must be set before preferences are added to it.
			setPreferenceScreen(screen);

			PreferenceFactory.addAdsPreferences(getActivity(), screen);
		}

	}

	public static class GeneralPreferencesFragment extends PreferenceFragment {

		private Preference.OnPreferenceChangeListener generalPreferenceListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The application context keeps the listener from holding on to the activity.
			generalPreferenceListener = PreferenceActivity.createGeneralPreferenceListener(getActivity().getApplicationContext());

			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(screen);

			// The cast requires this fragment to be hosted by PreferenceActivity.
			PreferenceFactory.addGeneralPreferences(getActivity(), screen, generalPreferenceListener, (PreferenceActivity) getActivity());
		}

	}

	/**
	 * Shows a simple dialog listing libraries the app makes use of. This version is for Honeycomb and above devices. For
	 * pre-honeycomb, please see {@link LicensesFragmentLegacy}.
	 */
	public static class LicensesFragment extends DialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The cast requires the host activity to implement ThemeHost; its answer selects the
			// dark or light dialog theme.
			ThemeHost themeHost = (ThemeHost) getActivity();

			if (themeHost.isDarkTheme()) {
				// Style must be set in onCreate, before the dialog is created.
				setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Dialog);
			} else {
				setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
			dialogView.setTitle(StringIds.licenses);
			dialogView.addContent(inflater.inflate(LayoutIds.licenses, null));
			// The listener receives this fragment so the button can dismiss it.
			dialogView.setButton(StringIds.ok, new LicensesDismissListener(this));
			dialogView.build();

			return dialogView;
		}

	}

	/**
	 * Shows a simple dialog listing libraries the app makes use of. This version is for pre-honeycomb devices. For Honeycomb
	 * and beyond, see {@link LicensesFragment}.
	 */
	public static class LicensesFragmentLegacy extends SherlockDialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The legacy version always uses the light dialog theme, whatever the app theme.
			setStyle(SherlockDialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
			dialogView.setTitle(StringIds.licenses);
			dialogView.addContent(inflater.inflate(LayoutIds.licenses, null));
			// The listener receives this fragment so the button can dismiss it.
			dialogView.setButton(StringIds.ok, new LicensesLegacyDismissListener(this));
			dialogView.build();

			return dialogView;
		}

	}

	/**
	 * Shows a simple dialog listing translators that helped localizing the app. This version is for Honeycomb and above devices.
	 * For pre-honeycomb, please see {@link TranslatorsFragmentLegacy}.
	 */
	public static class TranslatorsFragment extends DialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The cast requires the host activity to implement ThemeHost; its answer selects the
			// dark or light dialog theme.
			ThemeHost themeHost = (ThemeHost) getActivity();

			if (themeHost.isDarkTheme()) {
				// Style must be set in onCreate, before the dialog is created.
				setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Dialog);
			} else {
				setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
			dialogView.setTitle(StringIds.translators);
			dialogView.addContent(inflater.inflate(LayoutIds.translators, null));
			// The listener receives this fragment so the button can dismiss it.
			dialogView.setButton(StringIds.ok, new TranslatorsDismissListener(this));
			dialogView.build();

			return dialogView;
		}

	}

	/**
	 * Shows a simple dialog listing translators that helped localizing the app. This version is for pre-honeycomb devices.
	 * For Honeycomb and above, please see {@link TranslatorsFragment}.
	 */
	public static class TranslatorsFragmentLegacy extends SherlockDialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The legacy version always uses the light dialog theme, whatever the app theme.
			setStyle(SherlockDialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
			dialogView.setTitle(StringIds.translators);
			dialogView.addContent(inflater.inflate(LayoutIds.translators, null));
			// The listener receives this fragment so the button can dismiss it.
			dialogView.setButton(StringIds.ok, new TranslatorsLegacyDismissListener(this));
			dialogView.build();

			return dialogView;
		}

	}
}

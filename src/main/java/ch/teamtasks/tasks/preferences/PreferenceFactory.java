/*
 * Builds the settings screens in code: the header list for the two-pane layout, the single-pane
 * pages for general, per-account and ads settings, and intents for sending mail to the contact
 * address and for opening the app's store page. buildScreen reads EXTRA_SCREEN from its arguments.
 * With 0 or no value it builds a top-level list whose entries relaunch PreferenceActivity with 1
 * or 2, and those values send later builds to addGeneralPreferences or addAccountPreferences.
 * Initial summaries are read from the default SharedPreferences when a page is built. Each label
 * lookup depends on two string arrays whose items line up by index.
 */
package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.provider.Settings;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import unnamed.AppComponent;
import unnamed.ThemeHost;
import unnamed.RingtoneSummaryListener;
import unnamed.ListSummaryListener;
import unnamed.PreferenceIds;
import unnamed.RestartPreferenceListener;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.SummaryPreferenceListener;
import unnamed.SyncScheduler;
import unnamed.SyncToggleListener;
import unnamed.ThemeUtils;
import unnamed.WelcomeAdsClickListener;

public class PreferenceFactory {

	/**
	 * Public entry to the private summary rule, so code outside this class can refresh a ringtone
	 * preference's summary the same way as the initial build.
	 */
	public static void setRingtoneSummary(Preference pref, String ringtoneUri) {
		updateRingtoneSummary(pref, ringtoneUri);
	}
	
	/**
	 * Returns the display label for a stored LED color value, or the empty string when the value
	 * is not in the entry-values array.
	 */
	public static String getLedColorLabel(Context context, String colorId) {
		return findLedColorLabel(context, colorId);
	}
	
	/**
	 * Returns the display label for a stored sync interval value, or the empty string when the
	 * value is unknown.
	 */
	public static String getSyncPeriodLabel(Context context, String syncId)
	{
		return findSyncPeriodLabel(context, syncId);
	}
	
	/**
	 * Appends a general header, one header per non-null account and a final About header. Null
	 * accounts are skipped without using up an id, so ids stay contiguous: two accounts give 0 for
	 * general, 1 and 2 for the accounts, and 3 for About.
	 */
	public static void buildHeaders(List<Header> target, List<Account> accounts) {
		
		Header generalPreferences = new Header();
		generalPreferences.id = 0;
		generalPreferences.titleRes = StringIds.preferences_general_preferences;
		// The fragment is named by its binary class name in a string, so renaming or moving the
		// nested fragment class breaks this header without a compile error.
		generalPreferences.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$GeneralPreferencesFragment";		
		target.add(generalPreferences);
		
		// Starts at 1 because id 0 belongs to the general header.
		int count = 1;
		
		for (Account a : accounts)
			if (a != null) {				
				Header next = new Header();
				next.id = count++;
				next.title = a.name;
				next.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$AccountFragment";
				next.fragmentArguments = new Bundle();
				// The fragment reads the account back under this key, and the title override makes
				// the account name its title.
				next.fragmentArguments.putParcelable("ch.teamtasks.tasks.arguments.account", a);
				next.fragmentArguments.putString("ch.teamtasks.tasks.arguments.FRAGMENT_TITLE_OVERRIDE", a.name);
				target.add(next);
			}
		
		Header about = new Header();
		// count has already moved past the last account, so About takes the next free id without a
		// post-increment.
		about.id = count;
		about.titleRes = StringIds.preferences_about;
		about.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$AboutFragment";		
		target.add(about);
		
	}

	/**
	 * Wraps an ACTION_SEND intent in a chooser so the user picks the sending app. The
	 * message/rfc822 type narrows the list to apps that declare they handle that type.
	 */
	public static Intent createContactIntent(Context c) {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		// EXTRA_EMAIL expects an array of addresses, hence the one-element array.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { c.getString(StringIds.contact_recipient) });
		intent.putExtra(Intent.EXTRA_SUBJECT, c.getString(StringIds.contact_subject));			
		intent.putExtra(Intent.EXTRA_TEXT, "");			
		return Intent.createChooser(intent, c.getString(StringIds.send_mail_title));
		
	}

	public static Intent createRateIntent(Context c) {
		
		String packageName = c.getPackageName();		
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));		
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);			
		return goToMarket;
		
	}

	/**
	 * Creates an empty screen and installs it on the activity before filling it. A null bundle, or
	 * EXTRA_SCREEN 0 or absent, gives the top-level list. Values 1, 2 and 3 build the general,
	 * account and ads pages. Any other value leaves the screen empty.
	 */
	public static PreferenceScreen buildScreen(
			PreferenceActivity activity,
			final Bundle args,
			PreferenceManager pm,
			List<Account> accounts,
			Preference.OnPreferenceChangeListener generalListener,
			Preference.OnPreferenceChangeListener syncListener,
			Restartable restartListener
			) {
				
		PreferenceScreen cat = pm.createPreferenceScreen(activity);		
		activity.setPreferenceScreen(cat);		
		
		// Bundle.getInt returns 0 for a missing key, so a bundle without EXTRA_SCREEN also gets
		// the top-level list.
		if (args == null || args.getInt("ch.teamtasks.tasks.EXTRA_SCREEN") == 0)
		{
			Preference generalPreferences = new Preference(activity);
			generalPreferences.setTitle(StringIds.preferences_general_preferences);			
			// Relaunches this activity with value 1 and the subscreen action, which
			// isNotSubscreenIntent recognises.
			Intent details = new Intent(activity.getApplicationContext(), PreferenceActivity.class);
			details.putExtra("ch.teamtasks.tasks.EXTRA_SCREEN", 1);
			details.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");
			generalPreferences.setIntent(details);
			cat.addPreference(generalPreferences);
			
			// Each account must be non-null here because a.name is read directly. buildHeaders, by
			// contrast, skips nulls.
			for (Account a : accounts) {
			
				Preference accountPreference = new Preference(activity);
				accountPreference.setTitle(a.name);				
				Intent accountIntent = new Intent(activity.getApplicationContext(), PreferenceActivity.class);
				accountIntent.putExtra("ch.teamtasks.tasks.EXTRA_SCREEN", 2);
				// Case 2 below reads the account back under this same key.
				accountIntent.putExtra("ch.teamtasks.tasks.arguments.account", a);
				accountIntent.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");				
				accountPreference.setIntent(accountIntent);
				cat.addPreference(accountPreference);				
			}
			
			Preference about = new Preference(activity);
			about.setTitle(StringIds.preferences_about);		
			// About opens the separate AboutActivity instead of a PreferenceActivity subscreen.
			Intent aboutIntent = new Intent(activity.getApplicationContext(), AboutActivity.class);
			aboutIntent.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");	
			about.setIntent(aboutIntent);
			cat.addPreference(about);
		}
		else 
		{
			// There is no default branch, so an unknown value yields an empty, untitled screen.
			switch (args.getInt("ch.teamtasks.tasks.EXTRA_SCREEN")) {
			case 1:
				addGeneralPreferences(activity, cat, generalListener, restartListener);
				break;
			case 2:
				// A launch with value 2 but no account extra gives null here, and
				// addAccountPreferences then fails when it reads a.name.
				Account a = args.getParcelable("ch.teamtasks.tasks.arguments.account");
				addAccountPreferences(activity, cat, a, syncListener);
				break;
			case 3:
				addAdsPreferences(activity, cat);
				break;
			}
		}
				
		// Only the page builders set a title; the new top-level screen has none, so the activity
		// keeps its current title.
		if (cat.getTitle() != null)
			activity.setTitle(cat.getTitle());
		
		return cat;
	}

	/**
	 * Searches the entry-values array linearly and returns the entry at the same index. If "6"
	 * sits at index 3, entries[3] is returned. A null or unmatched code gives "".
	 */
	private static String findSyncPeriodLabel(Context c, String code) {
		
		String[] ids = c.getResources().getStringArray(PreferenceIds.preferences_sync_periodic_entryValues);
		
		for (int i = 0; i < ids.length ; i++) {			
			if (ids[i].equals(code)) {
				return c.getResources().getStringArray(PreferenceIds.preferences_sync_periodic_entries)[i];
			}
		}
		
		return "";
	}
	
	/**
	 * Here the array named entries holds the stored values and the theme array holds the labels,
	 * matching how themePref sets them below.
	 */
	private static String findThemeLabel(Context c, String code) {

		String[] ids = c.getResources().getStringArray(PreferenceIds.preferences_theme_entries);

		for (int i = 0; i < ids.length ; i++) {
			if (ids[i].equals(code)) {
				return c.getResources().getStringArray(PreferenceIds.preferences_theme)[i];
			}
		}

		return "";
	}
	
	/**
	 * Same index-aligned lookup as the sync period, over the LED color arrays.
	 */
	private static String findLedColorLabel(Context c, String code) {
		
		String[] ids = c.getResources().getStringArray(PreferenceIds.preferences_reminder_led_color_entryValues);
		
		for (int i = 0; i < ids.length ; i++) {			
			if (ids[i].equals(code)) {
				return c.getResources().getStringArray(PreferenceIds.preferences_reminder_led_color_entries)[i];
			}
		}
		
		return "";
	}
	
	/**
	 * RingtonePreference stores an empty string for silent, so "" is shown as silent. The default
	 * notification URI string is shown as default. Anything else, including null, is shown as
	 * custom.
	 */
	private static void updateRingtoneSummary(Preference pref, String uri) {
		
		if ("".equals(uri))
			pref.setSummary(StringIds.silent);
		else if (Settings.System.DEFAULT_NOTIFICATION_URI.toString().equals(uri))
			pref.setSummary(StringIds.default_);
		else
			pref.setSummary(StringIds.custom);
		
	}

	/**
	 * Sets the page title, then adds the theme list and share-ad checkbox, then a Reminders
	 * category holding the time, ringtone, vibrate and LED preferences. Summaries come from the
	 * stored values at build time.
	 */
	public static void addGeneralPreferences(Context context, PreferenceGroup cat, Preference.OnPreferenceChangeListener preferenceListener, Restartable restartListener) {	
		
		cat.setTitle(StringIds.preferences_general_preferences);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		ListPreference themePref = new ListPreference(context);
		themePref.setTitle(StringIds.preferences_theme);
		// The fallback "Light" must equal the default value below, or a fresh install shows an
		// empty summary.
		themePref.setSummary(PreferenceFactory.findThemeLabel(context, pref.getString("ch.teamtasks.tasks.settings.THEME", "Light")));
		themePref.setDefaultValue("Light");
		themePref.setKey("ch.teamtasks.tasks.settings.THEME");
		themePref.setEntries(PreferenceIds.preferences_theme);
		themePref.setEntryValues(PreferenceIds.preferences_theme_entries);
		themePref.setDialogTitle(StringIds.preferences_theme);
		// Theme changes go to restartListener instead of preferenceListener.
		themePref.setOnPreferenceChangeListener(new RestartPreferenceListener(restartListener, context));
		cat.addPreference(themePref);
		
		CheckBoxPreference shareAd = new CheckBoxPreference(context);
		shareAd.setTitle(StringIds.preferences_share_ads);
		shareAd.setSummary(StringIds.preferences_share_ads_summary);
		shareAd.setDefaultValue(false);
		shareAd.setKey("ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD");
		cat.addPreference(shareAd);
		
		
		PreferenceCategory reminderDefaults = new PreferenceCategory(context);
		reminderDefaults.setTitle(StringIds.preferences_reminders);		
		// The category is added to cat before its children, so it is already attached to the
		// preference hierarchy when they are added to it.
		cat.addPreference(reminderDefaults);
		
		ReminderTimePickerPreference reminderTime = new ReminderTimePickerPreference(context);
		RingtonePreference reminderRingtone = new RingtonePreference(context);
		CheckBoxPreference reminderVibrate = new CheckBoxPreference(context);
		ListPreference reminderLED = new ListPreference(context);
		
		reminderTime.setTitle(StringIds.preferences_reminders_time);		
		reminderTime.setKey("ch.teamtasks.tasks.settings.DEFAULT_REMINDER");		
		// The string is parsed by ReminderTimePickerPreference when it sets its initial value.
		reminderTime.setDefaultValue("6:00");
		reminderTime.setOnPreferenceChangeListener(preferenceListener);
		reminderDefaults.addPreference(reminderTime);
		
		reminderRingtone.setTitle(StringIds.preferences_reminders_ringtone);
		reminderRingtone.setKey("ch.teamtasks.tasks.settings.RINGTONE_REMINDER");
		reminderRingtone.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		// An empty default means silent, which the summary call below shows using the same ""
		// fallback.
		reminderRingtone.setDefaultValue("");		
		reminderRingtone.setShowDefault(true);
		reminderRingtone.setShowSilent(true);
		PreferenceFactory.updateRingtoneSummary(reminderRingtone, pref.getString(reminderRingtone.getKey(), ""));
		reminderRingtone.setOnPreferenceChangeListener(new RingtoneSummaryListener());		
		reminderDefaults.addPreference(reminderRingtone);
		
		reminderVibrate.setTitle(StringIds.preferences_reminders_vibrate);
		reminderVibrate.setSummary(StringIds.preferences_reminders_vibrate_summary);
		reminderVibrate.setKey("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE");
		reminderVibrate.setDefaultValue(false);		
		reminderDefaults.addPreference(reminderVibrate);
		
		reminderLED.setTitle(StringIds.preferences_reminders_led);
		// Uses the same "-1" fallback as the default below. A stored value missing from the
		// entry-values array shows an empty summary.
		reminderLED.setSummary(PreferenceFactory.findLedColorLabel(context, pref.getString("ch.teamtasks.tasks.settings.LED_COLOR", "-1")));
		reminderLED.setDefaultValue("-1");
		reminderLED.setKey("ch.teamtasks.tasks.settings.LED_COLOR");
		reminderLED.setEntries(PreferenceIds.preferences_reminder_led_color_entries);		
		reminderLED.setEntryValues(PreferenceIds.preferences_reminder_led_color_entryValues);		
		reminderLED.setDialogTitle(StringIds.preferences_reminders_led);		
		// The summary listener is also given preferenceListener.
		reminderLED.setOnPreferenceChangeListener(new ListSummaryListener(reminderLED, context, preferenceListener));
		reminderDefaults.addPreference(reminderLED);	
	}

	/**
	 * Builds an auto-sync checkbox and an interval list for one account. The interval is stored
	 * under a per-account key and is enabled only while auto-sync is on. The checkbox listener is
	 * handed the interval preference and the sync scheduler.
	 */
	public static void addAccountPreferences(Context context, PreferenceGroup cat, Account a, Preference.OnPreferenceChangeListener syncListener) {
		
		cat.setTitle(a.name);
		
		SyncScheduler sync = new AppComponent(context).getSyncScheduler();
		
		ListPreference syncInterval = new ListPreference(context);
		CheckBoxPreference syncAuto = new CheckBoxPreference(context);
		
		// The checkbox has no key, so it is not persisted and shows the system auto-sync flag read
		// here each time the page is built.
		boolean isSynced = ContentResolver.getSyncAutomatically(a, "ch.teamtasks.tasks.paid");
		syncAuto.setDefaultValue(isSynced);
		syncAuto.setTitle(StringIds.preferences_sync_auto);
		syncAuto.setSummary(StringIds.preferences_sync_auto_summary);

		syncAuto.setOnPreferenceChangeListener(new SyncToggleListener(syncInterval, sync, a, syncListener));
		cat.addPreference(syncAuto);
		
		// The account name is appended with no separator, so each account keeps its own interval
		// entry.
		String key = "ch.teamtasks.tasks.settings.SYNC_PERIODIC" + a.name;
		
		syncInterval.setTitle(StringIds.preferences_sync_periodic);
		syncInterval.setDialogTitle(StringIds.preferences_sync_periodic);
		
		// The fallback "6" matches the default value set below.
		String syncValue = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "6");
		
		syncInterval.setSummary(PreferenceFactory.findSyncPeriodLabel(context, syncValue));
		syncInterval.setKey(key);
		syncInterval.setDefaultValue("6");
		syncInterval.setEntries(PreferenceIds.preferences_sync_periodic_entries);
		syncInterval.setEntryValues(PreferenceIds.preferences_sync_periodic_entryValues);
		syncInterval.setEnabled(isSynced);
		// SummaryPreferenceListener updates the summary and hands the change on to syncListener.
		syncInterval.setOnPreferenceChangeListener(new SummaryPreferenceListener(syncInterval, context, syncListener));
		cat.addPreference(syncInterval);		
	}
		
	/**
	 * Returns true for any other action, including a null action.
	 */
	public static boolean isNotSubscreenIntent(Intent i) {
		return !"ch.teamtasks.tasks.action.ACTION_SUBSCREEN".equals(i.getAction());
	}
	
	/**
	 * Adds one clickable item handled by WelcomeAdsClickListener. The root title it sets is what
	 * buildScreen copies to the activity.
	 */
	public static void addAdsPreferences(Activity a, PreferenceScreen root) {
		
		Preference adsPreference = new Preference(a);
		adsPreference.setTitle(StringIds.preferences_ads_title);
		adsPreference.setSummary(StringIds.preferences_ads_summary);
		adsPreference.setOnPreferenceClickListener(new WelcomeAdsClickListener(a));
		root.addPreference(adsPreference);	
		
		root.setTitle(StringIds.preferences_ads);
			
	}

	/**
	 * Shows the About fragment in its own activity and reports to ThemeHost whether it runs in the
	 * dark theme.
	 */
	public static class AboutActivity extends SherlockFragmentActivity implements ThemeHost {

		private boolean darkTheme;

		@Override
		protected void onCreate(Bundle b) {

			// The theme must be set before super.onCreate so the views created there use it.
			this.darkTheme = ThemeUtils.isDarkTheme(this);			

			if (darkTheme)
				setTheme(StyleIds.DarkBaseTheme);

			super.onCreate(b);

			setTitle(StringIds.preferences_about);			

			// On recreation the fragment manager restores the fragment, so adding it again would
			// create a duplicate.
			if (b == null)
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PreferenceActivity.AboutFragmentLegacy()).commit();


			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		}

		@Override
	    public boolean onOptionsItemSelected(final MenuItem item) {
	        // The Up button simply finishes this activity.
	        if (item.getItemId() == android.R.id.home) {
	            finish();
	            return true;
	        }
	        else
	            return super.onOptionsItemSelected(item);
	    }

		// Reports whether the dark theme is active.
		@Override
		public final boolean isDarkTheme() {
			return darkTheme;
		}
	}
}

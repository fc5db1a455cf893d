/*
 * Robolectric tests that drive the settings screens by tapping through them, then read back what
 * was stored in the default SharedPreferences, what the sync framework holds through
 * ContentResolver, which intents were started and what the widget views show. setUp resets static
 * state, marks the welcome screen as shown and adds one account with a token, so the header list
 * holds exactly General, that account and About. Tests reach the settings either from the main
 * screen's menu (openSettings) or by building PreferenceActivity directly. They open a header with
 * openHeader and work its preferences with click and choose. Every step that posts work to the
 * main looper is followed by idle, so the posted work has run before anything is asserted.
 */
package ch.teamtasks.tasks;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.preferences.PreferenceActivity;
import ch.teamtasks.tasks.preferences.ReminderTimePickerPreference;
import ch.teamtasks.tasks.widget.V11WidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.LayoutIds;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * The settings as the main screen's menu opens them: General, one screen per account, About.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The content authority whose automatic-sync flag and periodic syncs the account screen is
     * expected to change; both the sync test and periodicSync query ContentResolver with it.
     */
    private static final String AUTHORITY = "ch.teamtasks.tasks.paid";

    private Context context;
    private SharedPreferences prefs;
    private Account account;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        context = TestSupport.context();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Written with commit, which stores synchronously, so the flag is in place before the
        // first activity is built.
        prefs.edit().putBoolean("welcome_shown", true).commit();
        // The only account, which is why the header list expects exactly one account entry between
        // General and About.
        account = TestSupport.addAccount("me@example.com", "token");
    }

    @Test
    public void theMenuOpensTheSettingsWithGeneralOneScreenPerAccountAndAbout() {
        // setup() takes the activity through create, start and resume, so its options menu exists
        // for openSettings to click.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<PreferenceActivity> settings = openSettings(main.get());

        ListView headers = settings.get().getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < headers.getAdapter().getCount(); i++) {
            // The header adapter's items are PreferenceActivity.Header; getTitle resolves a title
            // resource if one is set and otherwise returns the plain title, which is how the
            // account header can show the account name.
            titles.add(((android.preference.PreferenceActivity.Header) headers.getAdapter().getItem(i))
                    .getTitle(context.getResources()).toString());
        }
        assertEquals(asList("General", "me@example.com", "About"), titles);
    }

    @Test
    public void theGeneralSettingsAreStored() {
        // Position 0 is General, following the header order the first test asserts.
        PreferenceFragment general = openHeader(0);

        click(general, "ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD");
        click(general, "ch.teamtasks.tasks.settings.RINGTONE_VIBRATE");
        // The summary assertion at the end expects this stored value to be shown as Red.
        choose(general, "ch.teamtasks.tasks.settings.LED_COLOR", "-65536");

        ReminderTimePickerPreference time = (ReminderTimePickerPreference) general.findPreference(
                "ch.teamtasks.tasks.settings.DEFAULT_REMINDER");
        // Opens the reminder time dialog; ticking the default-enabled box and confirming leads to
        // the stored value Off and the summary Reminder off, both asserted below.
        time.performClick(general.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) time.getDialog();
        ((CheckBox) dialog.findViewById(ViewIds2.defaultEnabled)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive click posted to the main looper before any preference is
        // read.
        idle();

        Preference ringtone = general.findPreference("ch.teamtasks.tasks.settings.RINGTONE_REMINDER");
        // The summary is checked before and after the pick, which shows that it follows the stored
        // ringtone URI.
        assertEquals("Silent", ringtone.getSummary().toString());
        ringtone.performClick(general.getPreferenceScreen());
        // The ringtone preference starts the system picker for a result; the test takes that
        // intent and feeds back a result carrying the default notification URI, as a user's pick
        // would.
        Intent picker = shadowOf(general.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(general.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Settings.System.DEFAULT_NOTIFICATION_URI));

        // All five values are read back from the same default SharedPreferences that the fragment
        // writes to.
        assertTrue(prefs.getBoolean("ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD", false));
        assertTrue(prefs.getBoolean("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE", false));
        assertEquals("-65536", prefs.getString("ch.teamtasks.tasks.settings.LED_COLOR", null));
        assertEquals("Off", prefs.getString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", null));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                prefs.getString("ch.teamtasks.tasks.settings.RINGTONE_REMINDER", null));
        // The three summaries are compared as one list, so a failure reports all of them at once.
        assertEquals(asList("Red", "Reminder off", "Default"), asList(
                general.findPreference("ch.teamtasks.tasks.settings.LED_COLOR").getSummary().toString(),
                time.getSummary().toString(), ringtone.getSummary().toString()));
    }

    @Test
    public void aThemeChangeRestartsTheOpenScreensOnTheSameListAndRefreshesTheWidgets() throws Exception {
        // Creates a list titled Home and flushes it so it is stored before the main screen loads;
        // its id is expected later in the main screen's restart intent.
        TaskRepository repository = TestSupport.component().getTaskRepository();
        repository.execute(account, repository.newTaskListEditor(account).setTitle("Home").toSaveAction());
        TestSupport.flush();
        TaskListId home = repository.getTaskLists(account).get(0).getTaskListId();
        // A widget created before the theme change shows the light header; after the change the
        // dark header must be visible, which proves the widgets were refreshed.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widget = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget);
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(ViewIds2.widget_header_light).getVisibility());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<PreferenceActivity> settings = openSettings(main.get());
        // The main screen is paused and stopped as if it sat behind the settings, so its own
        // restart only happens once it comes back through restart().resume().
        main.pause().stop();

        // Opens the header on this same settings controller, so the theme change happens inside
        // the activity that must restart itself.
        choose(openHeader(settings, 0, PreferenceFragment.class), "ch.teamtasks.tasks.settings.THEME", "Dark");
        assertEquals("Dark", prefs.getString("ch.teamtasks.tasks.settings.THEME", null));
        assertRestarted(settings.get());
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(ViewIds2.widget_header_dark).getVisibility());

        main.restart().resume();
        // The restart intent carries the first list's id under the taskListId argument key, so the
        // main screen reopens on the same list.
        Intent restarted = assertRestarted(main.get());
        assertEquals(home, restarted.getParcelableExtra("ch.teamtasks.tasks.arguments.taskListId"));
    }

    @Test
    public void anAccountsAutomaticSyncAndItsIntervalReachTheSyncFramework() {
        // Starts with automatic sync off, so the interval preference must begin disabled.
        ContentResolver.setSyncAutomatically(account, AUTHORITY, false);
        PreferenceScreen screen = openHeader(1).getPreferenceScreen();
        // On the account screen the automatic-sync checkbox is at index 0 and the interval list is
        // at index 1.
        CheckBoxPreference automatic = (CheckBoxPreference) screen.getPreference(0);
        ListPreference interval = (ListPreference) screen.getPreference(1);
        assertFalse(interval.isEnabled());

        automatic.performClick(screen);
        idle();
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertTrue(interval.isEnabled());
        // Turning automatic sync on also registers one periodic sync; 6 * 3600 = 21600 seconds is
        // the period expected right after enabling.
        assertEquals(6 * 3600L, periodicSync().period);

        interval.performClick(screen);
        ((AlertDialog) interval.getDialog()).getListView().performItemClick(null, interval.findIndexOfValue("12"), 0);
        // ListPreference stores the clicked value when its dialog closes, so this manual dismissal
        // is what commits the value 12.
        interval.getDialog().dismiss();
        idle();
        // 12 * 3600 = 43200 seconds; periodicSync still finds exactly one entry, so the period was
        // replaced and not added beside the old one.
        assertEquals(12 * 3600L, periodicSync().period);
        assertEquals("Every 12 hours", interval.getSummary().toString());

        automatic.performClick(screen);
        assertFalse(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertFalse(interval.isEnabled());
    }

    @Test
    public void aboutShowsTheVersionTheDialogsTheFeedbackMailAndTheStoreLink() {
        // Built directly rather than from the main screen; position 2 is About, and its view is
        // used only through the plain Fragment API.
        Fragment about = openHeader(Robolectric.buildActivity(PreferenceActivity.class).setup(), 2, Fragment.class);
        View view = about.getView();
        assertEquals("Version 1.0", ((TextView) view.findViewById(ViewIds2.versionText)).getText().toString());

        view.findViewById(ViewIds2.openSourceLicenses).performClick();
        // assertDialogShows closes each dialog again before the next button is clicked.
        assertDialogShows(about, "ActionBarSherlock");
        view.findViewById(ViewIds2.translators).performClick();
        assertDialogShows(about, "translate");

        view.findViewById(ViewIds2.sendFeedback).performClick();
        // Feedback opens a chooser that wraps an ACTION_SEND intent; its single recipient comes
        // from the contact_recipient string resource.
        Intent chooser = shadowOf(about.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {context.getString(unnamed.StringIds.contact_recipient)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        view.findViewById(ViewIds2.rateApplication).performClick();
        Intent store = shadowOf(about.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page for the app's package id.
        assertEquals(Uri.parse("market://details?id=ch.teamtasks.tasks"), store.getData());
    }

    /**
     * Checks that the click showed a DialogFragment whose view contains the given text, presses
     * its positive button and expects the dialog to close. The loop keeps the last DialogFragment
     * in the manager's list, which is the one added most recently.
     */
    private void assertDialogShows(Fragment about, String text) {
        idle();
        DialogFragment dialog = null;
        for (Fragment fragment : about.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        List<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views that render the text, ignoring case and accepting
        // partial matches, so a fragment of a longer text is enough.
        dialog.getView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        dialog.getView().findViewById(ViewIds2.positiveButton).performClick();
        idle();
        // Once the fragment has been removed getDialog may return null, so both null and not
        // showing count as closed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /**
     * A restart means the activity has finished itself and started a new instance of its own
     * class, with an intent equal to its current one under filterEquals (action, data, type,
     * component, categories; extras are ignored). The started intent is returned so the caller can
     * check its extras.
     */
    private static Intent assertRestarted(Activity activity) {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getClass().getName(), next.getComponent().getClassName());
        assertTrue(next.filterEquals(activity.getIntent()));
        return next;
    }

    private PeriodicSync periodicSync() {
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, AUTHORITY);
        // Exactly one periodic sync must exist for the account and authority; a stale entry left
        // beside a new one fails this check.
        assertEquals(1, syncs.size());
        return syncs.get(0);
    }

    /**
     * Clicks the Preferences menu item, checks that the started intent targets PreferenceActivity,
     * and builds that activity from the same intent so any extras it carries reach it.
     */
    private ActivityController<PreferenceActivity> openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(ViewIds2.itemPreferences);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PreferenceActivity.class, intent).setup();
    }

    private PreferenceFragment openHeader(int position) {
        // Opens a fresh settings activity without going through the main screen.
        return openHeader(Robolectric.buildActivity(PreferenceActivity.class).setup(), position, PreferenceFragment.class);
    }

    /**
     * Taps a header; on a phone its screen replaces the headers in the same activity.
     */
    private static <T extends Fragment> T openHeader(ActivityController<PreferenceActivity> headers, int position,
            Class<T> type) {
        // On a phone the header's screen replaces the header list, and idle commits the fragment
        // transaction this click posts.
        shadowOf(headers.get().getListView()).performItemClick(position);
        idle();
        List<Fragment> fragments = headers.get().getFragmentManager().getFragments();
        // The header's fragment is the last one the manager holds; the cast throws
        // ClassCastException if it is not of the requested type.
        return type.cast(fragments.get(fragments.size() - 1));
    }

    private static void click(PreferenceFragment fragment, String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        // Runs whatever the click posted, such as listener reactions, before the caller asserts.
        idle();
    }

    /**
     * Picks a value in a list preference's dialog as a tap on its row does.
     */
    private static void choose(PreferenceFragment fragment, String key, String value) {
        ListPreference preference = (ListPreference) fragment.findPreference(key);
        preference.performClick(fragment.getPreferenceScreen());
        ((AlertDialog) preference.getDialog()).getListView().performItemClick(null, preference.findIndexOfValue(value), 0);
        // The dismissal the row posts to the dialog's window, which is not attached here.
        preference.getDialog().dismiss();
        // Runs the work that the dismissal and the value change posted before the caller reads
        // preferences or summaries.
        idle();
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper without moving the clock forward, so
        // delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

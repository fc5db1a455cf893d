/*
 * Drives the app's home-screen widgets under Robolectric. Each test creates a widget id through
 * the shadow AppWidgetManager and configures it, either through ConfiguratorActivity's dialog or
 * by calling saveWidgetSettings directly. It then reads back the view the shadow holds for that
 * id. Data is set up through the task repository, and each edit is followed by settle(), so widget
 * updates caused by data changes have landed before anything is asserted. list() fills a widget's
 * collection by running WidgetService's factory on the intent its list carries, and click()
 * returns whichever activity a click on the rendered widget started.
 */
package ch.teamtasks.tasks.widget;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.preferences.PreferenceActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.LayoutIds;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.ThemeMode;
import unnamed.ThemeUtils;
import unnamed.ViewIds2;
import unnamed.WidgetPreferences;

/**
 * The home-screen widgets; the shadow AppWidgetManager plays the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Prefix of the extra keys read from started intents; each key is ARG plus an argument name,
     * as in ARG + "newTask".
     */
    private static final String ARG = "ch.teamtasks.tasks.arguments.";

    /**
     * The one account created in setUp; every list, task and widget setting in these tests belongs
     * to it.
     */
    private Account account;
    private TaskRepository repository;
    /**
     * createWidget hands out ids and getViewFor returns the view last rendered for an id, so a
     * changed view identity shows an update happened.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        account = TestSupport.addAccount("me@example.com", "token");
        // commit() writes synchronously, so this flag is in place before any widget or
        // configurator is built.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit()
                .putBoolean("synced" + account.name, true).commit();
        repository = TestSupport.component().getTaskRepository();
        widgets = shadowOf(AppWidgetManager.getInstance(TestSupport.context()));
        // A launcher inflates each update into its host view, which setRemoteAdapter needs, on its
        // UI thread; the shadow inflates on the sender's thread, for a data change the store's
        // writer, so that thread gets a looper.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        TestSupport.store().runInTransaction(() -> {
            // Looper.prepare throws if the thread already has a looper, so it only runs when the
            // writer thread has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }, false, null);
    }

    @Test
    public void configuringStoresTheChoiceAndRendersTheWidget() throws Exception {
        newList("Home");
        TaskListId work = newList("Work");
        addTask(work, "Report");
        int id = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget);

        Activity activity = configurator(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(ViewIds2.taskListSpinner)).setSelection(1);
        dialog.findViewById(ViewIds2.positiveButton).performClick();

        // A configuration activity must return RESULT_OK with the widget id in its result intent,
        // or the host drops the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        // The chosen list is stored per widget id, which is how later renders find it.
        assertEquals(work.getId(), new WidgetPreferences(TestSupport.context()).getTaskListId(id));
        assertEquals("Work", label(id));
        assertEquals(asList("Report"), titles(list(id)));
    }

    @Test
    public void cancellingLeavesTheWidgetUnconfigured() throws Exception {
        newList("Home");
        int id = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget);

        Activity activity = configurator(id);
        ShadowDialog.getLatestDialog().findViewById(ViewIds2.negativeButton).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Cancelling must write nothing for this id, so the "account" key for it stays absent.
        assertFalse(new WidgetPreferences(TestSupport.context()).prefs.contains("account" + id));
    }

    @Test
    public void withoutAnAccountTheConfigurationClosesCancelled() {
        // With no account left, the configurator closes cancelled on setup alone, without any
        // dialog click.
        shadowOf(AccountManager.get(TestSupport.context())).removeAllAccounts();
        Activity activity = configurator(widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listWidgetShowsTheChosenListInTheChosenOrder() throws Exception {
        TaskListId home = newList("Home");
        addTask(newList("Work"), "Elsewhere");
        // Each edit is saved after addTask has already stored the task, so these are edits of
        // existing tasks.
        run(addTask(home, "Done").getEditor().complete());
        addTask(home, "No date");
        run(addTask(home, "Later").getEditor().setDueDate(day("2024-03-05")));
        run(addTask(home, "Soon").getEditor().setDueDate(day("2024-03-01")));

        // With due-date sorting and completed tasks shown, dated tasks come first in ascending
        // order (Soon, then Later), the undated one next and the completed one last; Work's task
        // never appears.
        ListView rows = list(widget(home, true, true));
        assertEquals(asList("Soon", "Later", "No date", "Done"), titles(rows));
        assertEquals("3/1", text(rows.getChildAt(0), ViewIds2.dueText));
        // Row 2 is "No date", whose due text is hidden rather than left empty.
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(ViewIds2.dueText).getVisibility());
        assertTrue(struckThrough(rows.getChildAt(3)));
        assertFalse(struckThrough(rows.getChildAt(0)));

        // Without either flag the completed task drops out; the remaining order matches because
        // later-added tasks come first, as the paged test also shows.
        assertEquals(asList("Soon", "Later", "No date"), titles(list(widget(home, false, false))));
    }

    @Test
    public void headerAndAddButtonOpenTheApp() throws Exception {
        TaskListId home = newList("Home");
        int id = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget);
        // Not configured yet: all tasks of all accounts.
        assertEquals("All tasks", label(id));
        // An unconfigured widget covers every account, so its header asks the app to open all
        // accounts.
        assertTrue(click(id, ViewIds2.widget_header_light).getBooleanExtra(ARG + "goToAllAccounts", false));

        // Saving directly skips the dialog; the clicks that follow see the new intents, so saving
        // re-renders the widget.
        configurator(id).saveWidgetSettings(account, home, ThemeMode.LIGHT, false, true);
        Intent header = click(id, ViewIds2.widget_header_light);
        assertEquals(MainActivity.class.getName(), header.getComponent().getClassName());
        assertEquals(home, header.getParcelableExtra(ARG + "taskListId"));
        assertEquals(account, header.getParcelableExtra(ARG + "account"));
        assertFalse(header.getBooleanExtra(ARG + "newTask", false));
        Intent add = click(id, ViewIds2.widget_addTask_light);
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(home, add.getParcelableExtra(ARG + "taskListId"));
        assertTrue(add.getBooleanExtra(ARG + "newTask", false));
    }

    @Test
    public void pagedWidgetShowsAPageAndItsDownButtonMovesOn() throws Exception {
        TaskListId home = newList("Home");
        // Tasks are added 5 down to 1, and later additions come first, so the first page reads 1
        // to 4.
        for (String title : asList("5", "4", "3", "2", "1")) {
            addTask(home, title);
        }
        int id = widgets.createWidget(V4WidgetProvider22.class, LayoutIds.widget_nonscrollable);
        configurator(id).saveWidgetSettings(account, home, ThemeMode.LIGHT, false, true);
        // Delivers the standard update broadcast for this one id straight to the provider,
        // rendering the first page before it is read.
        widgets.getAppWidgetProviderFor(id).onReceive(TestSupport.context(), new Intent(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertEquals(asList("1", "2", "3", "4"), pageTitles(id));

        click(id, ViewIds2.widget_down_light);
        // The second page holds only task 5, so its other three rows are blank; one more press
        // wraps back to the first page.
        assertEquals(asList("5", "", "", ""), pageTitles(id));
        click(id, ViewIds2.widget_down_light);
        assertEquals(asList("1", "2", "3", "4"), pageTitles(id));

        Intent row = click(id, ViewIds2.clickableLayout);
        assertEquals(WidgetDialogActivity.class.getName(), row.getComponent().getClassName());
        // The row intent carries the task id as a long, which is rebuilt into a TaskIdImpl to look
        // the task up.
        assertEquals("1", repository.getTask(new TaskImpl.TaskIdImpl(row.getLongExtra(ARG + "taskId", -1))).getTitle());
    }

    @Test
    public void aRowOpensTheDialogThatOpensOrCompletesTheTask() throws Exception {
        TaskListId home = newList("Home");
        Task task = addTask(home, "Call");
        int id = widget(home, false, true);
        ListView rows = list(id);
        // Clicking the row sends its fill-in intent, which works because list() marked each row as
        // a collection child.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf((Application) TestSupport.context()).getNextStartedActivity();
        assertEquals(WidgetDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(task.getId().getId(), open.getLongExtra(ARG + "taskId", -1));

        // The same intent is used for two separate dialog activities: one for edit, one for
        // complete.
        Activity dialogActivity = Robolectric.buildActivity(WidgetDialogActivity.class, open).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Call", text(dialog.getWindow().getDecorView(), ViewIds2.titleText));
        dialog.findViewById(ViewIds2.editButton).performClick();
        Intent app = shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(task.getId(), app.getParcelableExtra(ARG + "taskId"));
        assertEquals(home, app.getParcelableExtra(ARG + "taskListId"));
        assertTrue(dialogActivity.isFinishing());

        dialogActivity = Robolectric.buildActivity(WidgetDialogActivity.class, open).setup().get();
        ShadowDialog.getLatestDialog().findViewById(ViewIds2.completedButton).performClick();
        // Waits for the completion to be saved and for the widget update it triggers, before the
        // row is re-read.
        settle();
        assertTrue(repository.getTask(task.getId()).isCompleted());
        assertTrue(dialogActivity.isFinishing());
        // list(id) rebuilds the rows from the service, so the strike-through reflects the saved
        // state.
        assertTrue(struckThrough(list(id).getChildAt(0)));
    }

    @Test
    public void aChangeToAListRerendersTheWidgetsShowingIt() throws Exception {
        TaskListId home = newList("Home");
        TaskListId work = newList("Work");
        int onHome = widget(home, false, true);
        int onWork = widget(work, false, true);
        // A null list means all lists of the account.
        int onAll = widget(null, false, true);
        View homeView = widgets.getViewFor(onHome);
        View workView = widgets.getViewFor(onWork);
        View allView = widgets.getViewFor(onAll);

        addTask(home, "New");

        // setUp made every update recreate the view, so a new view object for a widget means it
        // was re-rendered and the same object means it was not.
        assertNotSame(homeView, widgets.getViewFor(onHome));
        assertEquals(asList("New"), titles(list(onHome)));
        assertSame(workView, widgets.getViewFor(onWork));
        // A widget on all lists of the account follows every change.
        assertNotSame(allView, widgets.getViewFor(onAll));
        // A widget on all lists is labelled with the account name once configured, not "All
        // tasks".
        assertEquals(account.name, label(onAll));
        assertEquals(asList("New"), titles(list(onAll)));
    }

    @Test
    public void aThemeChangeRerendersAllWidgets() throws Exception {
        int configured = widget(newList("Home"), false, true);
        // Left unconfigured, this widget takes the app's theme, so it starts with the light header
        // shown.
        int inheriting = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget);
        View configuredView = widgets.getViewFor(configured);
        assertEquals(View.VISIBLE, widgets.getViewFor(inheriting).findViewById(ViewIds2.widget_header_light).getVisibility());

        Activity settings = Robolectric.buildActivity(PreferenceActivity.class, new Intent(TestSupport.context(),
                PreferenceActivity.class)
                .putExtra(android.preference.PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                        PreferenceActivity.GeneralPreferencesFragment.class.getName())
                .putExtra(android.preference.PreferenceActivity.EXTRA_NO_HEADERS, true)).setup().get();
        // With EXTRA_SHOW_FRAGMENT and no headers, the general fragment is the only one, so index
        // 0 is it.
        ListPreference theme = (ListPreference) ((PreferenceFragment) settings.getFragmentManager().getFragments()
                .get(0)).findPreference("ch.teamtasks.tasks.settings.THEME");
        // What the preference does with the value picked in its dialog.
        if (theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "Dark")) {
            theme.setValue("Dark");
        }
        settle();
        assertTrue(ThemeUtils.isDarkTheme(TestSupport.context()));

        // Even the widget saved with ThemeMode.LIGHT is re-rendered when the app theme changes.
        assertNotSame(configuredView, widgets.getViewFor(configured));
        assertEquals(View.VISIBLE, widgets.getViewFor(inheriting).findViewById(ViewIds2.widget_header_dark).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(inheriting).findViewById(ViewIds2.widget_header_light).getVisibility());
    }

    private ConfiguratorActivity configurator(int id) {
        // setup() runs the activity through create, start and resume, so its dialog is already
        // showing when this returns.
        return Robolectric.buildActivity(ConfiguratorActivity.class, new Intent(
                AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    /** A list widget on one list of the account (null: all its lists), light theme. */
    private int widget(TaskListId list, boolean sortByDueDate, boolean showCompleted) {
        // The helpers read the _light view ids, so widgets made here are saved with
        // ThemeMode.LIGHT.
        int id = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget);
        configurator(id).saveWidgetSettings(account, list, ThemeMode.LIGHT, sortByDueDate, showCompleted);
        return id;
    }

    /**
     * Fills the widget's list from the service its adapter intent names, as the launcher's
     * RemoteViewsAdapter does (rows marked as collection items), and lays it out.
     */
    private ListView list(int id) {
        ListView list = (ListView) widgets.getViewFor(id).findViewById(ViewIds2.task_list_light);
        // ReflectionHelpers reads the list's private mRemoteAdapter field, set when the update was
        // inflated with setRemoteAdapter; its intent names the service and widget.
        Intent intent = ((RemoteViewsAdapter) ReflectionHelpers.getField(list, "mRemoteAdapter"))
                .getRemoteViewsServiceIntent();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(intent);
        // The factory is used the way a host uses one: onCreate first, then getCount and getViewAt
        // for each position.
        factory.onCreate();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // Without this flag, click fill-in intents on the row would not combine with the
            // list's pending intent template.
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rows.add(row.apply(list.getContext(), list));
        }
        // Resource 0 is never used, because getView returns each prebuilt row as it is and ignores
        // convertView.
        list.setAdapter(new ArrayAdapter<View>(list.getContext(), 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position);
            }
        });
        // Only laid-out rows become children, so getChildAt and titles see just the rows that fit
        // in 1600 pixels, which covers the few rows these tests make.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Clicks a view of the widget; returns the activity that started, if any. */
    private Intent click(int id, int viewId) {
        // The click fires the pending intent, and idling the main looper lets the resulting start
        // be recorded.
        widgets.getViewFor(id).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent it returns and gives null when nothing
        // started.
        return shadowOf((Application) TestSupport.context()).getNextStartedActivity();
    }

    private String label(int id) {
        return text(widgets.getViewFor(id), ViewIds2.widget_label_light);
    }

    private List<String> pageTitles(int id) {
        ViewGroup page = (ViewGroup) widgets.getViewFor(id).findViewById(ViewIds2.task_list_light);
        List<String> titles = new ArrayList<>();
        // Rows sit at even child indexes and the odd ones are skipped; for example, eight children
        // give titles from indexes 0, 2, 4 and 6.
        for (int i = 0; i < page.getChildCount(); i += 2) {
            titles.add(text(page.getChildAt(i), ViewIds2.descriptionText));
        }
        return titles;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads only the rows the last layout created, not the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), ViewIds2.descriptionText));
        }
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean struckThrough(View row) {
        // A completed row is drawn with the strike-through paint flag, so the bit is tested on the
        // title view.
        return (((TextView) row.findViewById(ViewIds2.descriptionText)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static Date day(String day) {
        // Appends midnight UTC to the day string and converts the parsed Instant to a Date.
        return Date.from(Instant.parse(day + "T00:00:00Z"));
    }

    private void settle() throws Exception {
        TestSupport.flush();
        // The sleep gives the store's writer thread time to post its work; idleFor then runs the
        // main looper over 100 ms of its clock, so short delayed updates fire too.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void run(TaskEditor editor) throws Exception {
        repository.execute(account, editor.toSaveAction());
        settle();
    }

    private TaskListId newList(String title) throws Exception {
        repository.execute(account, repository.newTaskListEditor(account).setTitle(title).toSaveAction());
        settle();
        List<TaskList> lists = repository.getTaskLists(account);
        // Takes the last list returned as the one just created, which the tests rely on.
        return lists.get(lists.size() - 1).getTaskListId();
    }

    private Task addTask(TaskListId list, String title) throws Exception {
        TaskEditor editor = repository.newTaskEditor(account, list).setTitle(title);
        // persist() is called before the save action runs.
        editor.persist();
        run(editor);
        // Returns the stored task fetched again by id, not the editor's own copy.
        return repository.getTask(editor.toTask().getId());
    }
}

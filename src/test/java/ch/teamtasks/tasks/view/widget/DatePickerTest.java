/*
 * Replaces AppComponent's static versionCompat with a GingerbreadCompat, so the date pickers built
 * during these tests come from that compat. One test drives the whole due-date dialog in
 * MainActivity, from tapping the task to saving, and checks the calendar's month header and day
 * colours while scrolling. The others build a DatePickerWrapper in spinner mode through picker()
 * and step its day, month and year buttons across month ends, year ends and range bounds. Months
 * count from 0 in updateDate and assertDate, as in Calendar. layOut() measures the root at
 * 720x1280, so the calendar's week rows exist before they are read.
 */
package ch.teamtasks.tasks.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.R;
import ch.teamtasks.tasks.data.TaskId;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppComponent;
import unnamed.DatePickerFragment;
import unnamed.DatePickerWrapper;
import unnamed.GingerbreadCompat;
import unnamed.TaskEditor;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * The app's own date picker, the one platforms below API 12 get from GingerbreadCompat.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /**
     * Milliseconds in one day, 86,400,000, used to step from the stored start date.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final Date JAN_1_2026 = new Date(1767225600000L); // UTC midnight, as the dialog stores dates

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The platform level the app sees below API 12.
        Field compat = AppComponent.class.getDeclaredField("versionCompat");
        compat.setAccessible(true);
        compat.set(null, new GingerbreadCompat());
    }

    // The task's due-date dialog opens on its date; a tapped day, stepped a month on, and Set
    // give the task that due date.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dueDateDialogOpensOnTheTasksDateAndSetGivesThePickedDay() throws Exception {
        Account account = TestSupport.addAccount("me@example.com", "token");
        TestSupport.component().getAccountTokenStore().requestToken(account, null, a -> { }, () -> { });
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit().putBoolean("welcome_shown", true)
                .putString("selected_account", account.name).putBoolean("synced" + account.name, true).commit();
        TaskRepository repository = TestSupport.component().getTaskRepository();
        repository.execute(account, repository.newTaskListEditor(account).setTitle("Home").toSaveAction());
        TestSupport.flush();
        TaskEditor editor = repository.newTaskEditor(account, repository.getTaskLists(account).get(0).getTaskListId())
                .setTitle("Milk").setDueDate(JAN_1_2026);
        editor.persist();
        repository.execute(account, editor.toSaveAction());
        TestSupport.flush();
        TaskId id = editor.toTask().getId();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.flush();
        View row = null;
        // Up to 300 rounds of layout, search and flush until the row appears; if it never does,
        // the click below fails the test.
        for (int i = 0; i < 300 && row == null; i++) {
            layOut(activity.getWindow().getDecorView());
            row = find(activity.getWindow().getDecorView(), TaskItemView.class, "Milk");
            TestSupport.flush();
        }
        row.performClick();
        TestSupport.flush();
        // A null text makes find() return the first TaskDetailView in the fragment.
        TaskDetailView detail = (TaskDetailView) find(activity.getTaskDetailFragment().getView(), TaskDetailView.class, null);
        detail.getSetDateButton().performClick();
        TestSupport.flush();

        DatePickerFragment dialog = (DatePickerFragment) fragment(activity, DatePickerFragment.class);
        View dialogView = dialog.getView();
        layOut(dialogView);
        assertEquals("January 2026", text(dialogView, ViewIds2.month_name));
        // The dialog opens on the calendar alone, with the spinner pickers hidden.
        assertEquals(View.GONE, dialogView.findViewById(ViewIds2.pickers).getVisibility());
        // The days of the month named above the calendar are drawn in the focused colour, when it
        // opens and after a scroll to another month.
        ListView weeks = (ListView) dialogView.findViewById(ViewIds2.list);
        ShadowLooper.idleMainLooper();
        layOut(dialogView);
        // find() returns the first match in layout order, so "20" is in the month shown; the first
        // "30" sits in the opening week, before the month starts.
        assertEquals(0xFF, Color.alpha(((TextView) find(weeks, TextView.class, "20")).getCurrentTextColor()));
        assertEquals(0x80, Color.alpha(((TextView) find(weeks, TextView.class, "30")).getCurrentTextColor())); // December
        // Moving the selection five week rows down passes into the next month; layout, idle,
        // layout again lets the header and colours follow.
        weeks.setSelection(weeks.getFirstVisiblePosition() + 5);
        layOut(dialogView);
        ShadowLooper.idleMainLooper();
        layOut(dialogView);
        assertEquals("February 2026", text(dialogView, ViewIds2.month_name));
        assertEquals(0xFF, Color.alpha(((TextView) find(weeks, TextView.class, "20")).getCurrentTextColor()));
        assertEquals(0x80, Color.alpha(((TextView) ((ViewGroup) weeks.getChildAt(4)).getChildAt(0)).getCurrentTextColor())); // March 1
        // Moving back five rows returns to the first month, so the first "20" in layout order is
        // that month's 20th again.
        weeks.setSelection(weeks.getFirstVisiblePosition() - 5);
        layOut(dialogView);
        ShadowLooper.idleMainLooper();
        layOut(dialogView);
        TextView twentieth = (TextView) find(dialogView.findViewById(ViewIds2.list), TextView.class, "20");
        twentieth.performClick();
        // The day is tapped first and the month then stepped one on, so the result is the 20th of
        // the next month.
        dialogView.findViewById(ViewIds2.month).findViewById(ViewIds2.increment).performClick();
        dialogView.findViewById(ViewIds2.positiveButton).performClick();
        TestSupport.flush();

        // From the stored day, January's 31 days reach February 1 and 19 more reach the 20th: 31 +
        // 19 = 50.
        Date feb20 = new Date(JAN_1_2026.getTime() + 50 * DAY);
        assertEquals(TestSupport.component().getDateFormatter().format(feb20), detail.getSetDateButton().getText().toString());
        shadowOf(activity).clickMenuItem(ViewIds2.itemSave);
        TestSupport.flush();
        assertEquals(feb20, repository.getTask(id).getDueDate());
    }

    // A day stepped past a month's end lands in the next month (and year), back past its start in the
    // last day of the month before.
    @Test
    public void dayStepsCrossMonthAndYearEnds() {
        DatePickerWrapper picker = picker();
        // Month 11 is December; stepping the day past its 31st rolls into month 0 of the next
        // year.
        picker.updateDate(2024, 11, 31);
        click(picker, ViewIds2.day, ViewIds2.increment);
        assertDate(picker, 2025, 0, 1);

        picker.updateDate(2024, 2, 1);
        // 2024 is a leap year, so stepping back from March 1 lands on day 29 of month 1, shown as
        // "Feb" in the month spinner.
        click(picker, ViewIds2.day, ViewIds2.decrement);
        assertDate(picker, 2024, 1, 29);
        assertEquals("29", NumberPicker.getInputText(spinner(picker, ViewIds2.day)).getText().toString());
        assertEquals("Feb", NumberPicker.getInputText(spinner(picker, ViewIds2.month)).getText().toString());
    }

    // A month stepped round the year's end goes on into the next or previous year; the day is kept
    // within the new month.
    @Test
    public void monthStepsWrapIntoTheNextOrPreviousYear() {
        DatePickerWrapper picker = picker();
        picker.updateDate(2025, 0, 31);
        // From month 0 day 31 a month step back crosses into the previous year's December, which
        // also has 31 days.
        click(picker, ViewIds2.month, ViewIds2.decrement);
        assertDate(picker, 2024, 11, 31);
        click(picker, ViewIds2.month, ViewIds2.increment);
        assertDate(picker, 2025, 0, 31);
        click(picker, ViewIds2.month, ViewIds2.increment);
        // Month 1 of 2025 has 28 days, so day 31 is cut down to 28.
        assertDate(picker, 2025, 1, 28);
    }

    // Dates before 1900 or after 2100 are not offered: set dates are clamped, steps stop at the
    // bounds, and the calendar leaves days after the last one blank and untappable. A min and max
    // date within this year bound it too.
    @Test
    public void datesOutsideTheRangeAreNotOffered() {
        // Built from the current year, so the bounds hold whenever the test runs; the attributes
        // are month/day/year text.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        DatePicker bounded = new DatePicker(new ContextThemeWrapper(TestSupport.context(), R.style.LightBaseTheme),
                Robolectric.buildAttributeSet().addAttribute(R.attr.minDate, "01/02/" + year)
                        .addAttribute(R.attr.maxDate, "12/30/" + year).build());
        // Dates outside the min and max are clamped: the first day becomes 2 and the last day of
        // month 11 becomes 30.
        bounded.updateDate(year, 0, 1);
        assertEquals(2, bounded.getDayOfMonth());
        bounded.updateDate(year, 11, 31);
        assertEquals(30, bounded.getDayOfMonth());

        DatePickerWrapper picker = picker();
        // A year below 1900 clamps to the range's first day, and steps below it leave the date
        // unchanged.
        picker.updateDate(1899, 5, 1);
        assertDate(picker, 1900, 0, 1);
        click(picker, ViewIds2.day, ViewIds2.decrement);
        click(picker, ViewIds2.month, ViewIds2.decrement);
        assertDate(picker, 1900, 0, 1);

        // A year above 2100 clamps to the range's last day, and steps past it leave the date
        // unchanged.
        picker.updateDate(2101, 5, 1);
        assertDate(picker, 2100, 11, 31);
        click(picker, ViewIds2.day, ViewIds2.increment);
        click(picker, ViewIds2.year, ViewIds2.increment);
        assertDate(picker, 2100, 11, 31);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attached to an activity so the calendar's ListView can be laid out and its week rows
        // built.
        activity.setContentView(picker.getView());
        ShadowLooper.idleMainLooper();
        layOut(picker.getView());
        ListView weeks = (ListView) picker.getView().findViewById(ViewIds2.list);
        // The last visible week holds the range's last day; the cell after it must be blank and
        // not clickable.
        ViewGroup lastWeek = (ViewGroup) weeks.getChildAt(weeks.getChildCount() - 1);
        assertEquals("31", ((TextView) lastWeek.getChildAt(5)).getText().toString()); // a Friday
        TextView jan1 = (TextView) lastWeek.getChildAt(6);
        assertEquals("", jan1.getText().toString());
        assertFalse(jan1.isClickable());
    }

    // ---- helpers

    private static DatePickerWrapper picker() {
        // The picker comes from the compat set in setUp; spinner mode brings in the day, month and
        // year NumberPickers the step tests click.
        DatePickerWrapper picker = AppComponent.getPlatformCompat().createDatePicker(
                new ContextThemeWrapper(TestSupport.context(), R.style.LightBaseTheme));
        picker.applySpinnerMode();
        return picker;
    }

    private static NumberPicker spinner(DatePickerWrapper picker, int id) {
        // Cast to the NumberPicker in this widget package, whose input text the tests read.
        return (NumberPicker) picker.getView().findViewById(id);
    }

    private static void click(DatePickerWrapper picker, int spinner, int button) {
        spinner(picker, spinner).findViewById(button).performClick();
    }

    private static void assertDate(DatePickerWrapper picker, int year, int month, int day) {
        // Compared as one joined string, so a failure shows year, month and day together.
        assertEquals(year + "-" + month + "-" + day, picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }

    private static void layOut(View view) {
        // Laid out from the root, so the whole window or dialog gets sizes, not just the given
        // view.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the type, in layout order, with the text (a task's title for task rows). */
    private static View find(View view, Class<?> type, String text) {
        // A null text matches any view of the type; otherwise a TaskItemView matches by its task's
        // title and any other view is cast to TextView, so a given text needs one of those two
        // types.
        if (type.isInstance(view) && (text == null
                || (view instanceof TaskItemView ? ((TaskItemView) view).getTask() != null && text.equals(((TaskItemView) view).getTask().getTitle())
                        : text.equals(((TextView) view).getText().toString())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Fragment fragment(MainActivity activity, Class<?> type) throws Exception {
        // r7's FragmentManager lists its added fragments only in this field.
        Field added = activity.getSupportFragmentManager().getClass().getDeclaredField("mAdded");
        added.setAccessible(true);
        for (Fragment fragment : (List<Fragment>) added.get(activity.getSupportFragmentManager())) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}

/*
 * Custom RelativeLayout holding the task editing form: title and notes fields, date and reminder
 * buttons each with a clear button, a task-list spinner, a completed checkbox and two side-by-side
 * page views. Child views are looked up once in onFinishInflate, so every accessor and setter
 * needs inflation to have finished first. Callers fill the form through setters and attach click
 * listeners to the date and reminder buttons. They call updateDateAndReminder whenever the due
 * date or reminder changes, and it recolours, enables and labels those buttons from theme
 * attributes.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import java.util.Date;

import unnamed.AppComponent;
import unnamed.AttrIds;
import unnamed.CustomMovementMethod;
import unnamed.DateTextFormatter;
import unnamed.LinkifyTextWatcher;
import unnamed.ReminderTime;
import unnamed.SpinnerWrapper;
import unnamed.StringIds;
import unnamed.TaskList;
import unnamed.VersionCompat;
import unnamed.ViewIds2;

/**
 * View for Task detail editing.
 */
public class TaskDetailView extends RelativeLayout {

    /**
     * dateFormat comes from AppComponent.getDateFormatter(); it formats the date button text and the
     * reminder time.
     */
    private final DateTextFormatter dateFormat;
    /**
     * Obtained from AppComponent.getPlatformCompat() and, being private, read only through the
     * static getVersionCompat accessor.
     */
    private final VersionCompat versionCompat;

    /**
     * These child views stay null until onFinishInflate runs.
     */
    private EditText titleText;
    private EditText notesText;
    private Button setDateButton;
    private ImageButton clearDateButton;
    private View leftPage;
    private View rightPage;
    private SpinnerWrapper taskListSpinner;
    private CheckBox completedCheckBox;
    private Button setReminderButton;
    private ImageButton clearReminderButton;

    public TaskDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fresh AppComponent is built from the context only to fetch the formatter, which then
        // stays fixed for the life of this view.
        dateFormat = new AppComponent(context).getDateFormatter();
        versionCompat = AppComponent.getPlatformCompat();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (EditText) findViewById(ViewIds2.titleText);
        setupTextField(titleText);
        notesText = (EditText) findViewById(ViewIds2.notesText);
        setupTextField(notesText);
        setDateButton = (Button) findViewById(ViewIds2.setDateButton);
        clearDateButton = (ImageButton) findViewById(ViewIds2.clearDateButton);
        setReminderButton = (Button) findViewById(ViewIds2.setReminderButton);
        clearReminderButton = (ImageButton) findViewById(ViewIds2.clearReminderButton);
        // The task-list selector is not looked up directly; the wrapper gets this view and the id,
        // and setTaskListAdapter picks between its spinner and icsSpinner fields.
        taskListSpinner = new SpinnerWrapper(this, ViewIds2.taskListText);
        completedCheckBox = (CheckBox) findViewById(ViewIds2.completed);
        leftPage = findViewById(ViewIds2.leftPage);
        rightPage = findViewById(ViewIds2.rightPage);
    }

    /**
     * Installs a CustomMovementMethod and a LinkifyTextWatcher bound to this view; it is called
     * once per field, and a second call would add a second watcher.
     */
    private void setupTextField(EditText text) {
        text.setMovementMethod(new CustomMovementMethod());
        text.addTextChangedListener(new LinkifyTextWatcher(this));
    }

    public static VersionCompat getVersionCompat(TaskDetailView view) {
        return view.versionCompat;
    }

    /**
     * Widths go straight into LayoutParams.width in pixels; the existing params objects are
     * changed and set again so the pages are laid out anew.
     */
    public final void setPageWidths(int leftWidth, int rightWidth) {
        ViewGroup.LayoutParams leftPageParams = leftPage.getLayoutParams();
        ViewGroup.LayoutParams rightPageParams = rightPage.getLayoutParams();
        leftPageParams.width = leftWidth;
        rightPageParams.width = rightWidth;
        leftPage.setLayoutParams(leftPageParams);
        rightPage.setLayoutParams(rightPageParams);
    }

    public final EditText getTitleText() { return titleText; }

    public final Button getSetDateButton() { return setDateButton; }

    public final ImageButton getClearDateButton() { return clearDateButton; }

    public final void setTitle(CharSequence text) { titleText.setText(text); }

    public final void setNotes(CharSequence text) { notesText.setText(text); }

    public final String getTitle() { return titleText.getText().toString(); }

    public final String getNotes() { return notesText.getText().toString(); }

    public final boolean isCompleted() { return completedCheckBox.isChecked(); }

    public final void setCompleted(boolean completed) { completedCheckBox.setChecked(completed); }

    /**
     * Applies both the adapter and the starting position; selected is an adapter position and goes
     * to the same spinner that receives the adapter.
     */
    public final void setTaskListAdapter(SpinnerAdapter adapter, int selected) {
        // API 11+ uses a different spinner widget than older versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            taskListSpinner.spinner.setAdapter(adapter);
            taskListSpinner.spinner.setSelection(selected);
        } else {
            taskListSpinner.icsSpinner.setAdapter(adapter);
            taskListSpinner.icsSpinner.setSelection(selected);
        }
    }

    /**
     * The selected item is cast to TaskList, so the adapter given to setTaskListAdapter must
     * supply TaskList items or this throws ClassCastException.
     */
    public final TaskList getSelectedTaskList() {
        return (TaskList) taskListSpinner.getSelectedItem();
    }

    public final void setSetDateClickListener(OnClickListener listener) {
        setDateButton.setOnClickListener(listener);
    }

    public final void setClearDateClickListener(OnClickListener listener) {
        clearDateButton.setOnClickListener(listener);
    }

    public final Button getSetReminderButton() { return setReminderButton; }

    public final ImageButton getClearReminderButton() { return clearReminderButton; }

    public final void setSetReminderClickListener(OnClickListener listener) {
        setReminderButton.setOnClickListener(listener);
    }

    public final void setClearReminderClickListener(OnClickListener listener) {
        clearReminderButton.setOnClickListener(listener);
    }

    /**
     * reminder is the task's own reminder and may be null; defaultReminder is the fallback and
     * must be non-null when reminder is null, because isEnabled is called on it below.
     */
    public final void updateDateAndReminder(Date date, ReminderTime reminder,
                                            ReminderTime defaultReminder) {
        // The array order fixes the indexes used below: 0 firstTextColor, 1 hintTextColor, 2
        // cancel drawable, 3 cancelDisabled drawable, 4 hintTextColorDisabled; reordering it
        // breaks every getColor and getDrawable call.
        TypedArray a = getContext().obtainStyledAttributes(new int[]{AttrIds.firstTextColor,
                AttrIds.hintTextColor, AttrIds.cancel, AttrIds.cancelDisabled,
                AttrIds.hintTextColorDisabled});
        boolean usingDefault = true;
        if(reminder != null) {
            usingDefault = false;
            // From here on, defaultReminder holds the effective reminder: the task's own when it
            // exists, otherwise the fallback.
            defaultReminder = reminder;
        }
        // Counts as enabled only for an enabled reminder of the task's own; with reminder null the
        // && short-circuits to false, so an inherited default is drawn in the hint colour (index
        // 1).
        boolean reminderEnabled = !usingDefault && defaultReminder.isEnabled();
        // With a date, the date button shows the formatted date in the primary colour and the
        // reminder controls are enabled; without one, the button shows the set-date string in the
        // hint colour and the reminder controls are disabled with their disabled colour and
        // drawable.
        if(date != null) {
            setDateButton.setText(dateFormat.format(date));
            setDateButton.setTextColor(a.getColor(0, Color.BLACK));

            int textColorIndex = 0;
            if(!reminderEnabled) {
                textColorIndex = 1;
            }
            setReminderButton.setTextColor(a.getColor(textColorIndex, Color.BLACK));

            setReminderButton.setEnabled(true);
            clearReminderButton.setEnabled(true);
            clearReminderButton.setImageDrawable(a.getDrawable(2));
        } else {
            setDateButton.setText(StringIds.set_date);
            setDateButton.setTextColor(a.getColor(1, Color.BLACK));

            setReminderButton.setEnabled(false);
            setReminderButton.setTextColor(a.getColor(4, Color.BLACK));
            clearReminderButton.setEnabled(false);
            clearReminderButton.setImageDrawable(a.getDrawable(3));
        }
        // The TypedArray must not be read after recycle, so every colour and drawable lookup comes
        // before this.
        a.recycle();

        String value;
        // An enabled reminder is formatted against the due date, or against the current time when
        // there is no date; a disabled one shows the reminder-off string.
        if(defaultReminder.isEnabled()) {
            Date dateTime = date != null ? date : new Date();
            value = dateFormat.formatTime(dateTime, defaultReminder);
        } else {
            value = getContext().getString(StringIds.reminder_off);
        }
        // Example: reminder null and default enabled gives the formatted time, which is then
        // passed as the argument of the reminder_default_arg format string.
        if(usingDefault) {
            value = getContext().getString(StringIds.reminder_default_arg, value);
        }
        setReminderButton.setText(value);
    }

}

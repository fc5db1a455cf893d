/*
 * Shared base for task detail screens. onCreate gets the repository, account, task id and default
 * reminder. onCreateView inflates the subclass layout, registers this fragment as listener for the
 * date and reminder buttons, and starts a TaskLoadTask that fills the view in the background.
 * Edits stay in the view and in dueDate/reminder. onStop hides the keyboard and lets the subclass
 * save if autoSave is set, and onSaveInstanceState keeps unsaved edits for the next load to
 * restore. Subclasses supply the layout and the save logic.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.TaskDetailView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.util.Date;

public abstract class BaseTaskDetailFragment extends RefreshFragment implements View.OnClickListener {
    protected TaskRepository taskRepository;
    protected AppComponent services;
    protected TaskDetailView detailView;
    protected TaskListId taskListId;
    protected TaskId taskId;
    /**
     * Decides whether onStop saves. Explicit save, cancel or onSaveInstanceState clear it, and
     * onStart and onStop set it back to true.
     */
    protected boolean autoSave = true;
    protected Task task;

    // required for saving state between fragment stops (due to orientation change)
    protected Date dueDate;
    protected ReminderTime reminder;
    protected ReminderTime defaultReminder;
    protected Account account;
    /**
     * Bundle from onCreate, read and then cleared by TaskLoadTask to restore edits made before
     * recreation.
     */
    Bundle savedState;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = new AppComponent(this.getActivity().getApplicationContext());
        taskRepository = this.services.getTaskRepository();

        account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

        setHasOptionsMenu(true);
        this.savedState = savedInstanceState;
        taskId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskId");
        // Passed with every updateDateAndReminder call so the view can show it when no reminder is
        // set.
        defaultReminder = services.getReminderScheduler().getDefaultReminderTime();
    }

    @Override
    public void onStart() {
        super.onStart();
        autoSave = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden before saving, whether or not a save happens.
        this.services.getInputMethodManager().hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        if (autoSave) {
            saveTask(true);
        }
        // Reset after each stop so a clear made for one stop does not carry over to the next.
        autoSave = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            @SuppressWarnings("squid:S1172") final ViewGroup container,
            final Bundle savedInstanceState) {

        this.detailView = (TaskDetailView) inflater.inflate(getLayoutId(), null);
        detailView.setSetDateClickListener(this);
        detailView.setClearDateClickListener(this);
        detailView.setSetReminderClickListener(this);
        detailView.setClearReminderClickListener(this);
        // Only a new task (no taskId) takes its list from the arguments. For an existing task
        // TaskLoadTask sets taskListId from the loaded task.
        if (this.taskId == null) {
            this.taskListId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskListId");
        }

        // Loading is asynchronous, so the returned view is still empty when first shown and is
        // filled in onPostExecute.
        final TaskLoadTask loadTask = new TaskLoadTask(this, (byte)0);
        loadTask.execute(this.taskId);

        return detailView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(MenuIds.task_detail_menu, menu);
    }

    public final void setDueDate(final Date date) {
        this.dueDate = date;
        detailView.updateDateAndReminder(this.dueDate, this.reminder, this.defaultReminder);
    }

    public final void setReminder(final ReminderTime reminder) {
        this.reminder = reminder;
        detailView.updateDateAndReminder(this.dueDate, this.reminder, this.defaultReminder);
    }

    @Override
    public void onClick(final View v) {
        if (v == this.detailView.getSetDateButton()) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            // The picker result comes back through setDueDate, which refreshes the view.
            mainActivity.showDatePickerDefault(this.dueDate);
        } else if (v == this.detailView.getClearDateButton()) {
            this.dueDate = null;
            detailView.updateDateAndReminder(this.dueDate, this.reminder, this.defaultReminder);
        } else if (v == this.detailView.getSetReminderButton()) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showReminderDialog(this.reminder);
        } else if (v == this.detailView.getClearReminderButton()) {
            // Clearing stores ReminderTime.OFF, not null, so a cleared reminder is kept apart from
            // one never set.
            this.reminder = ReminderTime.OFF;
            detailView.updateDateAndReminder(this.dueDate, this.reminder, this.defaultReminder);
        }
    }

    protected abstract void saveTask(boolean isPause);

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        final TaskList selected = detailView != null ? detailView.getSelectedTaskList() : null;
        TaskListId idToSave = null;
        if (selected != null) {
            idToSave = selected.getTaskListId();
        }

        // State is written only when a task list is selected. TaskLoadTask checks for the title
        // key, so its presence means the list id was written too. Date and reminder are optional
        // keys.
        if (this.detailView != null && idToSave != null) {
            outState.putString("ch.teamtasks.tasks.arguments.title", this.detailView.getTitle());
            outState.putString("ch.teamtasks.tasks.arguments.notes", this.detailView.getNotes());
            outState.putBoolean("ch.teamtasks.tasks.arguments.completed", this.detailView.isCompleted());
            outState.putParcelable("ch.teamtasks.tasks.arguments.taskListId", idToSave);
            if (this.dueDate != null) {
                // Stored as epoch milliseconds. TaskLoadTask reads it back with -1 meaning absent.
                outState.putLong("ch.teamtasks.tasks.arguments.date", this.dueDate.getTime());
            }
            if (this.reminder != null) {
                outState.putString("ch.teamtasks.tasks.arguments.reminder", this.reminder.toString());
            }
        }

        // If onStop runs after this, it skips the save and then sets autoSave back to true.
        this.autoSave = false;

        super.onSaveInstanceState(outState);
    }

    protected abstract int getLayoutId();

    protected final TaskEditor applyToBuilder(final TaskEditor builder) {
        // Completion is applied first, and the reminder is stored with the task.
        return ((this.detailView.isCompleted()) ? builder.complete() : builder.uncomplete())
                .setTitle(this.detailView.getTitle())
                .setNotes(this.detailView.getNotes())
                .setDueDate(this.dueDate)
                .setReminder(this.reminder);
    }

}

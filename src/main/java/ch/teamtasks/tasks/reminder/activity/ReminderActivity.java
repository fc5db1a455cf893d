/*
 * Shows the tasks that are due in a list and lets the user act on them. onCreate wires the views
 * and takes the scheduler and repository from an AppComponent. Each onStart runs a DueTasksLoader,
 * which works with the activity's tasks, reminder date, scheduler and adapter through the static
 * accessors below. Dismiss all marks every listed task as reminded, clears the due-tasks
 * notification and closes. Tapping a task opens the main activity on that task, and toggling a
 * row's check box completes or uncompletes the task in the list and in storage at once.
 */
package ch.teamtasks.tasks.reminder.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AnimatedTaskAdapter;
import unnamed.AppComponent;
import unnamed.DueTasksLoader;
import unnamed.LayoutIds;
import unnamed.MainActivityClassHolder;
import unnamed.MarkTaskRemindedAction;
import unnamed.ReminderScheduler;
import unnamed.SectionedTaskAdapter;
import unnamed.DataStoreAction;
import unnamed.SortMode;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskRepository;
import unnamed.ViewIds2;

public class ReminderActivity extends SherlockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private AppComponent appComponent;
    private ListView reminderList;
    private NotificationManager notificationManager;
    private TaskRepository taskRepository;
    private List<Task> tasks;
    private SectionedTaskAdapter adapter;
    /**
     * Written only through setReminderDate; it is the time stamped on every task that dismiss all
     * marks as reminded.
     */
    private Date reminderDate;
    private Button dismissAllButton;
    private ReminderScheduler reminderScheduler;

    public ReminderActivity() {
    }

    //Accessors used by the due tasks loader
    public static ReminderScheduler getReminderScheduler(ReminderActivity activity) {
        return activity.reminderScheduler;
    }

    /**
     * Returns the value it stored, so a caller can assign it and use it in one expression;
     * setTasks works the same way.
     */
    public static Date setReminderDate(ReminderActivity activity, Date reminderDate) {
        activity.reminderDate = reminderDate;
        return reminderDate;
    }

    public static List<Task> setTasks(ReminderActivity activity, List<Task> tasks) {
        activity.tasks = tasks;
        return tasks;
    }

    public static List<Task> getTasks(ReminderActivity activity) {
        return activity.tasks;
    }

    public static SectionedTaskAdapter getAdapter(ReminderActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.reminder_main);
        appComponent = new AppComponent(getApplicationContext());

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        reminderScheduler = appComponent.getReminderScheduler();
        taskRepository = appComponent.getTaskRepository();
        tasks = new ArrayList<Task>();

        reminderList = (ListView)findViewById(ViewIds2.reminder_container);
        reminderList.setAdapter(adapter = new AnimatedTaskAdapter(this, this, this, null, false, SortMode.Normal, AppComponent.getPlatformCompat(), null, null, null, false));

        dismissAllButton = (Button)findViewById(ViewIds2.dismiss_all);
        dismissAllButton.setOnClickListener(this);

        //Provide an up button when an action bar is present
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just on creation, so the due list is reloaded each time the
        // activity becomes visible again.
        new DueTasksLoader(this).execute();
    }

    @Override
    public void onClick(View view) {
        if (view == dismissAllButton) {
            final List<DataStoreAction> updateOperations = new ArrayList<DataStoreAction>();

            for (final Task task : tasks) {
                updateOperations.add(new MarkTaskRemindedAction(task.getId(), reminderDate));
            }

            // All reminded marks go to the repository as one batch rather than as one call per
            // task.
            taskRepository.executeAll(null, updateOperations);

            // A notification is cancelled by tag and id together, so this tag and id 0 must match
            // the ones used when it was posted.
            notificationManager.cancel(ReminderScheduler.SHOW_DUE_TASKS_ACTION, 0);

            finish();

        } else if (view instanceof TaskItemView) {
            final Task task = ((TaskItemView)view).getTask();
            final Intent intent = new Intent(getApplicationContext(), MainActivityClassHolder.mainActivityClass);
            intent.putExtra("ch.teamtasks.tasks.arguments.account", task.getAccount());
            intent.putExtra("ch.teamtasks.tasks.arguments.taskId", task.getId());
            intent.putExtra("ch.teamtasks.tasks.arguments.taskListId", task.getTaskListId());
            // NEW_TASK with CLEAR_TOP brings the main activity's task forward and removes
            // activities stacked above an existing instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Setting the data to the intent's own URI, which includes its extras, makes intents
            // for different tasks differ under Intent.filterEquals.
            intent.setData(Uri.parse(intent.toURI()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only check boxes tagged with their Task are handled; an untagged button is ignored.
        final Task task = (Task)buttonView.getTag();
        if (task != null) {
            final TaskEditor editor = isChecked ? task.getEditor().complete() : task.getEditor().uncomplete();

            // The list is updated from the edited copy before saving, so the row shows the new
            // state without waiting for the repository.
            adapter.replaceTask(editor.toTask());
            taskRepository.execute(task.getAccount(), editor.toSaveAction());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Intent intent = new Intent(getApplicationContext(), MainActivityClassHolder.mainActivityClass);
            // Up navigation returns to the main activity, reusing an existing instance by clearing
            // what lies above it, and then closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


}

/*
 * Shows the completed tasks of one task list, sorted by completion date, and lets the user reopen
 * them. onCreate looks up the list from the fragment arguments through the shared repository and
 * sets up the adapter. onCreateView registers for sync events, restores checked rows and starts a
 * background load, and onDestroyView unregisters. Unticking a task plays its removal, closes the
 * detail pane and saves it as not completed. Sync changes to this list trigger a reload.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.util.Set;

/**
 * Lists the completed tasks of one task list.
 */
public final class CompletedTasksFragment extends RefreshFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SyncEventListener {

    public static String FRAGMENT_TAG = "CompletedTasksFragment";

    private ListView listView;
    private SyncEventDispatcher syncEventDispatcher;
    private TaskRepository repository;

    private AppComponent components;
    /**
     * Package-visible because LoadCompletedTasksTask reads taskList and fills adapter.
     */
    TaskList taskList;
    SectionedTaskAdapter adapter;
    private ListSelectionHelper selection = new ListSelectionHelper(false);

    public CompletedTasksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity().getApplicationContext();
        components  = new AppComponent(context);
        repository = components.getTaskRepository();
        this.syncEventDispatcher = components.getSyncEventDispatcher();
        Bundle b = getArguments();
        // The argument must hold this list's TaskListId; the list is looked up once here and
        // reused for loads and saves.
        TaskListId taskListId = b.getParcelable("ch.teamtasks.tasks.arguments.taskListId");
        taskList = repository.getTaskList(taskListId);
        // This fragment is both the click listener and the checked-change listener for the rows.
        adapter = new AnimatedTaskAdapter(getActivity(), this, this, null, false,
                SortMode.CompletedDate, AppComponent.getPlatformCompat(),
                null, null, selection, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registered together with the view and removed in onDestroyView, so no events arrive
        // while there is no view.
        syncEventDispatcher.addListener(this);
        View rootView = inflater.inflate(LayoutIds.completed_list, null);
        listView = (ListView) rootView.findViewById(ViewIds2.listView);
        listView.setAdapter(adapter);
        if (savedInstanceState != null) {
            selection.touched = true;
            selection.restoreSelection(listView, savedInstanceState.getIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems"));
        }
        // Reloads on every view creation; the task list is read off the UI thread and applied in
        // onPostExecute.
        new LoadCompletedTasksTask(this).execute(taskList.getTaskListId());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        syncEventDispatcher.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // listView is set only once onCreateView has run, so nothing is saved before that.
        if (listView != null) {
            outState.putIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems", selection.getCheckedPositions(listView));
        }
        super.onSaveInstanceState(outState);
    }

    public void clearSelection() {
        ListSelectionHelper.clearSelection(listView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Task task = (Task)buttonView.getTag();
        // Only unticking acts; ticking a box here, or a row with no Task tag, does nothing.
        if (task != null && !isChecked) {
            // The removal is scheduled first, then the detail pane is closed and the uncomplete
            // action is saved under the list's account.
            revealTask(task);
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.popTaskDetail(false);
            TaskEditor editor = task.getEditor().uncomplete();
            repository.execute(taskList.getAccount(), editor.toSaveAction());
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TaskItemView) {
            TaskItemView taskView = (TaskItemView)v;
            // Marks the row as selected in the list before opening its detail.
            selection.selectTask(adapter, listView, taskView.getTask().getId());
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showTaskDetail(taskView.getTask().getId(), true);
        }
    }

    @Override
    public void onSyncStarted(Account account) {
    }

    @Override
    public void onSyncFinished(Account account) {
    }

    @Override
    public void onDataChanged(Account account, Set<TaskListId> updatedTaskLists, Set<TaskId> updatedTasks, SyncLayer data) {
        // Reloads only when this list is among the updated lists; other updates are ignored.
        if (updatedTaskLists.contains(taskList.getTaskListId())) {
            new LoadCompletedTasksTask(this).execute(taskList.getTaskListId());
        }
    }

    /**
     * Does nothing once the view is gone. Otherwise the adapter holds back list updates, and after
     * a 100 ms delay the task is removed from it.
     */
    public void revealTask(Task task) {
        View contentView = getView();
        if (contentView != null) {
            adapter.startAnimating();
            contentView.postDelayed(new RemoveRevealedTaskRunnable(this, task), 100);
        }
    }

    public void refreshTask(Task task) {
        // A task that is still completed is swapped in place; one no longer completed leaves this
        // list through revealTask.
        if (task.isCompleted()) {
            adapter.replaceTask(task);
        } else {
            revealTask(task);
        }
    }

    public void onTaskUpdated(Task updatedCompleted) {
        // Compares the list id with the updated task's list id.
        if (taskList.getTaskListId().equals(updatedCompleted.getTaskListId())) {
            revealTask(updatedCompleted);
        }
    }
}

/*
 * Add-task screen built on the shared detail fragment. It sets its own page margins and hides the
 * delete action. It focuses the title and raises the keyboard after a delay, 400 ms by default,
 * taken from the arguments. Save stores the task and cancel discards it; both clear autoSave
 * before leaving so the base onStop does not save again. saveTask creates a new task only when the
 * title, the notes or the due date is filled in.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.TaskDetailView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class AddTaskFragment extends BaseTaskDetailFragment {

    private int pageMargin;
    public static String TAG = "AddTaskFragment";

    private long showKeyboardDelay;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so onCreateView can apply the same margin to both sides of the detail
        // view.
        this.pageMargin = getResources().getDimensionPixelSize(DimenIds.task_detail_page_margin_add);
        this.showKeyboardDelay = getArguments().getLong("ch.teamtasks.tasks.arguments.showKeyboardDelay", 400L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title field takes focus before the delayed runnable opens the keyboard for it.
        this.detailView.getTitleText().requestFocus();
        // the keyboard is shown after a little delay
        this.getView().postDelayed(new ShowTitleKeyboardRunnable(this), this.showKeyboardDelay);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final TaskDetailView view = (TaskDetailView) super.onCreateView(inflater, container, savedInstanceState);
        view.setPageWidths(this.pageMargin, this.pageMargin);
        // Shows the date and reminder fields already held by the fragment (for example after
        // restore) as soon as the view exists.
        view.updateDateAndReminder(this.dueDate, this.reminder, this.defaultReminder);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(ViewIds2.itemDelete).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == ViewIds2.itemSave) {
            saveTask(false);
            // Cleared after saving so the onStop triggered by leaving the screen does not store
            // the task a second time.
            this.autoSave = false;
            ((MainActivity) getActivity()).popAddTaskFragment();
            ret = true;
        } else if (item.getItemId() == ViewIds2.itemCancel) {
            // Cancel pops without saving. Clearing autoSave stops onStop from saving the edits
            // anyway.
            this.autoSave = false;
            ((MainActivity) getActivity()).popAddTaskFragment();
            ret = true;
        }
        return ret;
    }

    @Override
    protected void saveTask(final boolean isPause) {

        // Nothing is stored when the title and notes are both empty strings and no due date is
        // set. A reminder alone does not count.
        final boolean saveMinimumCriteriaMet = !("".equals(this.detailView.getTitle()) && "".equals(this.detailView.getNotes()) && this.dueDate == null);

        if (saveMinimumCriteriaMet) {
            final TaskList selected = this.detailView.getSelectedTaskList();

            // The task list chosen in the view takes precedence. Otherwise the one from the
            // arguments is looked up by taskListId.
            final TaskList builderTaskList = (selected != null) ? selected : this.taskRepository.getTaskList(this.taskListId);
            TaskEditor builder = this.taskRepository.newTaskEditor(builderTaskList.getAccount(), builderTaskList.getTaskListId());
            builder = applyToBuilder(builder);
            // The editor is persisted before its save action is executed for the list's account.
            // The resulting task is then handed to MainActivity for display.
            builder.persist();
            this.taskRepository.execute(builderTaskList.getAccount(), builder.toSaveAction());
            ((MainActivity) getActivity()).insertTask(builder.toTask());
        }

    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.task_add;
    }

}

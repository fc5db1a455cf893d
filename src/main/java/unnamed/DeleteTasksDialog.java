/*
 * Asks the user to confirm deleting several tasks, showing how many. onCreate resolves each id in
 * the arguments through the shared repository and picks the theme. onCreateView builds the
 * DialogView whose OK listener deletes everything in tasks.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.ArrayList;
import java.util.List;

public final class DeleteTasksDialog extends SherlockDialogFragment {
    TaskRepository repository;
    /**
     * Filled once in onCreate and read by the OK listener; it holds only the tasks that were
     * found.
     */
    final List<Task> tasks = new ArrayList<Task>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        ArrayList<TaskId> taskIds = bundle.getParcelableArrayList("ch.teamtasks.tasks.arguments.taskIds");
        AppComponent components = new AppComponent(getActivity().getApplicationContext());
        repository = components.getTaskRepository();
        for (TaskId taskId : taskIds) {
            Task task = repository.getTask(taskId);
            // Ids with no matching task are skipped, so the count shown can be lower than the
            // number of ids; for example, three ids with one unknown show 2.
            if (task != null) {
                tasks.add(task);
            }
        }
        // The result of isDarkTheme picks the dark dialog theme when true and the light one when
        // false.
        int style = ((ThemeHost)getActivity()).isDarkTheme() ? StyleIds.Theme_Sherlock_Dialog
                : StyleIds.Theme_Sherlock_Light_Dialog;
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DialogView view = (DialogView) inflater.inflate(LayoutIds.dialog, null);
        view.setTitle(StringIds.confirm_delete);
        view.setMessage(getString(StringIds.confirm_delete_tasks, tasks.size()));
        view.setNegativeButton(StringIds.cancel, new CancelDeleteTasksClickListener(this));
        view.setPositiveButton(getString(StringIds.ok), new ConfirmDeleteTasksClickListener(this));
        return view;
    }
}

/*
 * Dialog that shows one task's details, styled light or dark to match the host's ThemeHost
 * setting. The task id comes from the fragment arguments, and the task loaded in onCreateView is
 * kept for the two buttons. Edit opens the main activity on that task, and completed saves the
 * task as completed. Both actions, and cancelling, finish the host activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.TaskDetailDialogView;

public final class TaskDetailDialogFragment extends DialogFragment implements View.OnClickListener {
    private TaskRepository taskRepository;
    private TaskDetailDialogView view;
    private Task task;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskRepository = new AppComponent(getActivity().getApplicationContext()).getTaskRepository();

        // The host activity must implement ThemeHost or this cast fails.
        boolean isDarkMode = ((ThemeHost) getActivity()).isDarkTheme();

        int styleId;
		if (isDarkMode) {
            styleId = StyleIds.Theme_Sherlock_Dialog;
		} else {
            styleId = StyleIds.Theme_Sherlock_Light_Dialog;
		}

	    setStyle(DialogFragment.STYLE_NO_TITLE, styleId);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
    							   Bundle savedInstanceState)
    {
        view = (TaskDetailDialogView) inflater.inflate(LayoutIds.widget_task_dialog, null);
        // The arguments must hold a TaskId under this key. A task that is not found leaves the
        // view unfilled and makes both buttons do nothing.
        TaskId taskId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskId");
        task = taskRepository.getTask(taskId);
        if (task != null) {
	        view.setTaskDetails(task.getTitle(), task.getNotes(),
	        		task.getDueDate(), task.isCompleted());
        }
        view.setEditClickListener(this);
        view.setCompletedClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // This fragment listens to both buttons, so the clicked view is told apart by identity.
        if (view == this.view.getEditButton() && task != null) {
	        Task task = this.task;
	        Context context = getActivity().getApplicationContext();
	        Intent intent = new Intent(context, MainActivityClassHolder.mainActivityClass);
	        intent.putExtra("ch.teamtasks.tasks.arguments.taskId", task.getId());
	        intent.putExtra("ch.teamtasks.tasks.arguments.taskListId", task.getTaskListId());
	        intent.putExtra("ch.teamtasks.tasks.arguments.account", task.getAccount());
	        // Intent equality ignores extras but compares data, so encoding the extras as the data
	        // URI keeps intents for different tasks distinct.
	        intent.setData(Uri.parse(intent.toURI()));
	        // CLEAR_TOP reuses a main activity that is already running by clearing the activities
	        // above it.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        // The host activity is closed once the main activity has been started.
	        getActivity().finish();
		} else if (view == this.view.getCompletedButton() && task != null) {
	        Task task = this.task;
	        // Marks the task completed through its editor and saves it under the task's account.
	        taskRepository.execute(
	        		task.getAccount(), 
	        		task.getEditor().complete().toSaveAction());
	        getActivity().finish();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
    	// Cancelling finishes the host activity too, as both button paths do.
    	getActivity().finish();
    }
}

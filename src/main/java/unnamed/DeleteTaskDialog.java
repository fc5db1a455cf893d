/*
 * Asks the user to confirm deleting one task. onCreate resolves the task id from the arguments
 * through the shared repository and picks a dialog theme from the host. onCreateView builds the
 * DialogView whose Cancel and OK buttons use the listener classes, which read this dialog's
 * package-visible fields.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class DeleteTaskDialog extends SherlockDialogFragment {
    TaskRepository repository;
    Task task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        TaskId taskId = bundle.getParcelable("ch.teamtasks.tasks.arguments.taskId");
        AppComponent components = new AppComponent(getActivity().getApplicationContext());
        repository = components.getTaskRepository();
        // May be null if no task has that id; the OK listener then only dismisses.
        task = repository.getTask(taskId);
        // The result of isDarkTheme picks the dark dialog theme when true and the light one when
        // false.
        int style = ((ThemeHost)getActivity()).isDarkTheme() ? StyleIds.Theme_Sherlock_Dialog
                : StyleIds.Theme_Sherlock_Light_Dialog;
        // No window title; the DialogView sets its own title in onCreateView.
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DialogView view = (DialogView) inflater.inflate(LayoutIds.dialog, null);
        view.setTitle(StringIds.confirm_delete);
        view.setMessageResource(StringIds.confirm_delete_task);
        view.setNegativeButton(StringIds.cancel, new CancelClickListener(this));
        view.setPositiveButton(getString(StringIds.ok), new ConfirmDeleteTaskClickListener(this));
        return view;
    }
}

/*
 * Asks the user to confirm deleting a task list, naming it in the message. onCreate loads the list
 * by id from the arguments through the shared repository and picks the theme. onCreateView builds
 * a DialogView with No and Yes buttons handled by the listener classes, which use taskList and
 * repository.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class DeleteTaskListDialog extends SherlockDialogFragment {
    TaskList taskList;
    TaskRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        TaskListId taskListId = bundle.getParcelable("ch.teamtasks.tasks.arguments.taskListId");
        AppComponent components = new AppComponent(getActivity().getApplicationContext());
        repository = components.getTaskRepository();
        // Null if the id matches no list; the message and the Yes listener both allow for that.
        taskList = repository.getTaskList(taskListId);
        // The result of isDarkTheme picks the dark dialog theme when true and the light one when
        // false.
        int style = ((ThemeHost)getActivity()).isDarkTheme() ? StyleIds.Theme_Sherlock_Dialog
                : StyleIds.Theme_Sherlock_Light_Dialog;
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list title fills the format argument; a missing list puts an empty string there.
        String message = String.format(getResources().getString(StringIds.confirm_delete_message), taskList == null ? "" : taskList.getTitle());
        DialogView view = (DialogView) inflater.inflate(LayoutIds.dialog, null);
        view.setTitle(StringIds.confirm_delete);
        view.setMessage(message);
        view.setNegativeButton(StringIds.no, new CancelDeleteListClickListener(this));
        view.setPositiveButton(getString(StringIds.yes), new ConfirmDeleteListClickListener(this));
        return view;
    }
}

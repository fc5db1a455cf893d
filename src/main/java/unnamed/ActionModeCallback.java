/*
 * Drives the action-mode bar of the task lists fragment while several tasks are added in a row.
 * Creating the mode inflates the multiple-add menu and hands the mode to the fragment. The add
 * item and the end of the mode both submit whatever is in the fragment's multiple-add field. The
 * due item opens the activity's date picker.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class ActionModeCallback implements ActionMode.Callback {
    final TaskListsFragment fragment;

    private ActionModeCallback(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    ActionModeCallback(TaskListsFragment taskListsFragment, byte marker) {
        this(taskListsFragment);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Pending text is submitted, with action id 0 and no key event, before
        // endMultipleAdd(false) runs, so leaving the mode keeps what was typed.
        new MultipleAddEditorActionListener(fragment).onEditorAction(fragment.multipleAddEdit, 0, null);
        fragment.endMultipleAdd(false);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(MenuIds.multiple_add_actions, menu);
        // The fragment keeps this reference to the running mode.
        fragment.actionMode = mode;
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if (itemId == ViewIds2.multiple_add_add) {
            new MultipleAddEditorActionListener(fragment).onEditorAction(fragment.multipleAddEdit, 0, null);
            handled = true;
        } else if (itemId == ViewIds2.multiple_add_due) {
            fragment.hideKeyboard();
            // A date already chosen is preset in the picker and gets its own cancel label;
            // otherwise the picker opens with no date.
            if (fragment.multipleAddDate != null) {
                ((MainActivity) fragment.getActivity()).showDatePicker(fragment.multipleAddDate, fragment.getString(StringIds.multiple_add_due_cancel_string_existing));
            } else {
                ((MainActivity) fragment.getActivity()).showDatePicker(null, fragment.getString(StringIds.multiple_add_due_cancel_string));
            }

            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}

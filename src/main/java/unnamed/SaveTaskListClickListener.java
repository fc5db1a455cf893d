/*
 * Save handler for EditTaskListDialog. An empty title only closes the dialog. In add mode, a title
 * that starts with the fixed ten-character prefix is treated as an unlock code and checked as a
 * signature over the account name. Any other title becomes a new list saved to the chosen account.
 * In rename mode, a save action is queued only when the title changed. The dialog is dismissed in
 * every case.
 */
package unnamed;

import android.accounts.Account;
import android.view.View;
import android.widget.Toast;

import ch.teamtasks.tasks.MainActivity;

final class SaveTaskListClickListener implements View.OnClickListener {

    final EditTaskListDialog fragment;

    SaveTaskListClickListener(final EditTaskListDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        final String taskListTitle = this.fragment.editView.getTitle();

        if (taskListTitle.length() > 0) {

            if (this.fragment.taskList == null) {

                // A given account comes first; otherwise the spinner's selection is used, and the
                // spinner is shown exactly in this case.
                final Account account = this.fragment.account == null ? this.fragment.editView.getSelectedAccount() : this.fragment.account;

                if (taskListTitle.startsWith("bC0DGpNXFW")) {

                    // Unlock

                    final String accountName = account.name;
                    // The text after the ten-character prefix is the Base64 signature; the signed
                    // text is the account name with every dot removed, e.g. a.b.c becomes abc.
                    final String signature = taskListTitle.substring(10);
                    final String requestCode = accountName.replaceAll("\\.", "");

                    final int id;

                    if (EditTaskListDialog.verifySignature(requestCode, signature, EditTaskListDialog.getPublicKey())) {
                        ((MainActivity) this.fragment.getActivity()).onRefreshRequested();
                        id = R.string.ad_unlock_succeeded;
                    } else {
                        id = R.string.ad_unlock_failed;
                    }

                    Toast.makeText(this.fragment.getActivity(), id, Toast.LENGTH_LONG).show();

                } else {

                    // Add task list

                    final DataStoreAction action = this.fragment.taskListStore.newTaskListEditor(account)
                            .setTitle(taskListTitle)
                            .toSaveAction();

                    this.fragment.taskListStore.execute(account, action);
                }

            } else {
                // An unchanged title queues no save action.
                if (!taskListTitle.equals(this.fragment.taskList.getTitle())) {

                    // Update task list

                    final DataStoreAction action = this.fragment.taskList.getListEditor()
                            .setTitle(taskListTitle)
                            .toSaveAction();

                    this.fragment.taskListStore.execute(this.fragment.taskList.getAccount(), action);
                }
            }
        }

        this.fragment.dismiss();
    }
}

/*
 * Runs once the batch transaction succeeds. It passes the account and the id sets filled by
 * ApplyChangesTask to the dispatcher, marking the change as coming from the data layer.
 */
package unnamed;

import android.accounts.Account;

import java.util.Set;

final class SyncCallback implements SuccessCallback {

	final TaskRepositoryImpl repository;

	final Account account;

	final Set listIds;

	final Set taskIds;

	SyncCallback(TaskRepositoryImpl repository, Account account, Set listIds, Set taskIds) {
		this.repository = repository;

		this.account = account;
		this.listIds = listIds;
		this.taskIds = taskIds;
	}

	@Override
	public final void onSuccess() {
		repository.notifier.notifyDataChanged(account, listIds, taskIds, SyncLayer.DATA_LAYER);
	}
}

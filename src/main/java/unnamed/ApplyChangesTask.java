/*
 * Applies a batch of actions to the store in list order, and merges the list and task ids each
 * action reports into the two sets the caller passed in.
 */
package unnamed;

import java.util.List;
import java.util.Set;

final class ApplyChangesTask implements Runnable {
	final TaskRepositoryImpl repository;

	final List actions;

	final DataStore store;

	final Set listIds;

	final Set taskIds;

	ApplyChangesTask(TaskRepositoryImpl repository, List actions, DataStore store, Set listIds, Set taskIds) {
		this.repository = repository;

		this.actions = actions;
		this.store = store;
		this.listIds = listIds;
		this.taskIds = taskIds;
	}

	@Override
	public final void run() {
		// One generator is shared by the whole batch, so every action draws its timestamps from
		// the same source.
		UniqueTimestampGenerator timestampGenerator = new UniqueTimestampGenerator();
		for (DataStoreAction action : (List<DataStoreAction>) actions) {
			ChangedIds changedIds = action.apply(store, timestampGenerator);
			listIds.addAll(changedIds.taskListIds);
			taskIds.addAll(changedIds.taskIds);
		}
	}
}

/*
 * Edits a list that is not stored yet. Only saving is supported, and it creates the list. Clear,
 * delete and indent throw UnsupportedOperationException because there is no stored list to act on.
 */
package unnamed;

import java.util.List;

public final class NewTaskListEditor extends AbstractTaskListEditor {
	private final String accountName;

	public NewTaskListEditor(String accountName) {
		this.accountName = accountName;
	}

	@Override
	public final DataStoreAction toSaveAction() {
		// The title is null if setTitle was never called.
		return new CreateTaskListAction(accountName, title);
	}

	@Override
	public final DataStoreAction toClearAction() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final DataStoreAction toDeleteAction() {
		throw new UnsupportedOperationException("Cannot delete non-existing task list");
	}

	@Override
	public final DataStoreAction indent(List<Task> values, boolean indent) {
		throw new UnsupportedOperationException("Cannot indent tasks on non-existing task list");
	}
}

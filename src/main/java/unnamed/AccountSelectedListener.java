/*
 * Whenever the account spinner's selection changes, this replaces the task list spinner's adapter
 * with the one for the newly selected account, which the dialog caches per account.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
	AccountSelectedListener(ConfigureWidgetDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.taskListSpinner.setAdapter(owner.getTaskListAdapter());
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

	final ConfigureWidgetDialog owner;
}

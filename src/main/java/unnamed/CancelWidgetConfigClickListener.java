/*
 * On click, casts the dialog's host activity to ConfiguratorActivity and calls cancel; another
 * kind of host activity would make the cast throw.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.widget.ConfiguratorActivity;

final class CancelWidgetConfigClickListener implements View.OnClickListener {
	CancelWidgetConfigClickListener(ConfigureWidgetDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		((ConfiguratorActivity) owner.getActivity()).cancel();
	}

	final ConfigureWidgetDialog owner;
}

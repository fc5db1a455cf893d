package unnamed;

import android.view.View;

import ch.teamtasks.tasks.widget.ConfiguratorActivity;

/**
 * Cancels the configuration through the owning activity.
 */
final class CancelClickListener2 implements View.OnClickListener {
	CancelClickListener2(ConfigureWidgetDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		((ConfiguratorActivity) owner.getActivity()).cancel();
	}

	final ConfigureWidgetDialog owner;
}

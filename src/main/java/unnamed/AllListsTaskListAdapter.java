/*
 * Adapter over task lists that adds one extra all-lists row after the real lists, but only when
 * there are two or more lists. That row's item is null and its label comes from string resources.
 * The closed and drop-down views both come from the base class's createLabelView, each with its
 * own layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class AllListsTaskListAdapter extends TextLabelAdapter {
	public AllListsTaskListAdapter(LayoutInflater inflater, List<TaskList> taskLists) {
		super(inflater);
		this.taskLists = taskLists;
	}

	public final int getCount() {
		int size = taskLists.size();
		// Example: 3 lists give a count of 4 and position 3 is the extra row; 1 list gives a count
		// of 1, so there is no extra row.
		if (taskLists.size() > 1) {
			return size + 1;
		}
		return size;
	}

	public final Object getItem(int position) {
		if (isAllListsPosition(position)) {
			return null;
		}

		return taskLists.get(position);
	}

	private boolean isAllListsPosition(int position) {
		return position == taskLists.size();
	}

	public final long getItemId(int position) {
		return position;
	}

	public final String getItemLabel(int position) {
		if (isAllListsPosition(position)) {
			return inflater.getContext().getResources().getString(StringIds.all_lists);
		}

		return taskLists.get(position).getTitle();
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item_selected);
	}

	private final List<TaskList> taskLists;
}

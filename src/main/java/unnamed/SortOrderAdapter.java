/*
 * Spinner adapter with two sort choices: sort by due date at position 0 and by own order at
 * position 1.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SortOrderAdapter extends TextLabelAdapter {
	public SortOrderAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	public final int getCount() {
		return 2;
	}

	public final Object getItem(int position) {
		// Each item is a Boolean that is true only for position 0 (due date); ConfirmClickListener
		// casts the selected item to Boolean.
		return position == 0;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner uses the selected-item layout, while the drop-down list uses the
		// plain item layout.
		return createLabelView(position, convertView, LayoutIds.task_list_item_selected);
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item);
	}

	public final String getItemLabel(int position) {
		int id;
		if (position == 0) {
			id = StringIds.sort_by_due_date;
		} else {
			id = StringIds.sort_by_my_order;
		}

		return inflater.getContext().getResources().getString(id);
	}
}

/*
 * Spinner adapter that offers two themes, LIGHT at position 0 and DARK at position 1, each with
 * its string label. The closed spinner and the drop-down use different item layouts.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ThemeAdapter extends TextLabelAdapter {
	public ThemeAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	public final int getCount() {
		return 2;
	}

	public final Object getItem(int position) {
		// INHERIT_APP is never offered here. ConfigureWidgetDialog selects position 1 for a dark
		// host theme, and ConfirmClickListener casts the item to ThemeMode.
		return position == 0 ? ThemeMode.LIGHT : ThemeMode.DARK;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item_selected);
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item);
	}

	public final String getItemLabel(int position) {
		return inflater.getContext().getResources()
				.getString(position == 0 ? StringIds.light_theme : StringIds.dark_theme);
	}
}

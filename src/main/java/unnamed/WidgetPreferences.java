/*
 * Reads and writes per-widget values in a private shared preferences file, with each key built
 * from a prefix and the widget id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class WidgetPreferences
{
	public WidgetPreferences(Context context) {
		prefs = context.getSharedPreferences("ch.teamtasks.tasks.widget.WidgetPreferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * -1 when no list is stored for this widget id.
	 */
	public final long getTaskListId(int id) {
		// The key is "prefix_" plus the id; e.g. id 12 reads "prefix_12".
		return prefs.getLong("prefix_" + Integer.toString(id), -1);
	}

    public final int getPage(int id) {

		return prefs.getInt("page" + Integer.toString(id), 0);
	}

    public final void setPage(int id, int page) {
		// Page keys look like "page12" and read as 0 when missing; commit() writes before
		// returning.
		prefs.edit().putInt("page" + Integer.toString(id), page).commit();
	}

	public SharedPreferences prefs;
}

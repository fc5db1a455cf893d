/*
 * Returns a new widget provider chosen by platform level: V11WidgetProvider from Honeycomb (API
 * 11) on, and V4WidgetProvider22 below it.
 */
package unnamed;

import android.os.Build;

import ch.teamtasks.tasks.widget.V11WidgetProvider;
import ch.teamtasks.tasks.widget.V4WidgetProvider22;
import ch.teamtasks.tasks.widget.WidgetProvider;

public final class WidgetProviderFactory {
	public static WidgetProvider create() {
		WidgetProvider widgetProvider;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			widgetProvider = new V11WidgetProvider();
		} else {
			widgetProvider = new V4WidgetProvider22();
		}

		return widgetProvider;
	}
}

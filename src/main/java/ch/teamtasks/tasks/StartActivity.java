/*
 * Shows the main layout, in the dark theme when it is selected, then queues a launch task on the
 * list container's message queue.
 */
package ch.teamtasks.tasks;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LaunchMainTask;
import unnamed.StyleIds;
import unnamed.ThemeUtils;
import unnamed.LayoutIds;
import unnamed.ViewIds2;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the views inflate
		// with the default theme.
		if (ThemeUtils.isDarkTheme(this)) {
			setTheme(StyleIds.DarkBaseTheme_NoActionBar);
		}

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.main);

		findViewById(ViewIds2.container_list).post(new LaunchMainTask(this));
	}

}

/*
 * One group of tasks shown together, with the date its header shows; the Normal-mode section has
 * no date.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskSection {
	
	final List<Task> tasks;
	Date date;

	TaskSection(final List<Task> tasks) {
		this.tasks = tasks;
	}

	TaskSection(final Date date, final List<Task> tasks) {
		this.date = date;
		this.tasks = tasks;
	}

	TaskSection(final Date date) {
		this.date = date;
		this.tasks = new ArrayList<Task>();
	}
}

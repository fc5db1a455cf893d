package ch.teamtasks.tasks.data;

import android.os.Parcelable;

/**
 * The identifier of a task list.
 */
public interface TaskListId extends Parcelable {

	/**
	 * @return The ID.
	 */
	long getId();

}

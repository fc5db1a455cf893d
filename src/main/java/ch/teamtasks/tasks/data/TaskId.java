package ch.teamtasks.tasks.data;

import android.os.Parcelable;

/**
 * The identifier of a task.
 *
 */
public interface TaskId extends Parcelable {

	/**
	 * @return the ID.
	 */
	long getId();

}

/*
 * Rebuilds a task list id from a Parcel by reading a single long, and makes arrays of list ids of
 * the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.impl.TaskListImpl;

public final class TaskListIdCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new TaskListImpl.TaskListIdImpl(in.readLong());
	}

	@Override
	public final Object[] newArray(int size) {
		return new TaskListImpl.TaskListIdImpl[size];
	}
}

/*
 * Rebuilds a task id from a Parcel by reading a single long, and makes arrays of task ids of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.impl.TaskImpl;

public final class TaskIdCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new TaskImpl.TaskIdImpl(in.readLong());
	}

	@Override
	public final Object[] newArray(int size) {
		return new TaskImpl.TaskIdImpl[size];
	}
}

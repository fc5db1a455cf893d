package ch.teamtasks.tasks.data.impl;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskListId;

import unnamed.TaskListIdCreator;

public final class TaskListImpl$TaskListIdImpl implements TaskListId {

	public static final Parcelable.Creator<TaskListImpl$TaskListIdImpl> CREATOR = new TaskListIdCreator();

	private final long id;

	public TaskListImpl$TaskListIdImpl(long id) {
		this.id = id;
	}

	@Override
	public final long getId() {
		return id;
	}

	@Override
	public final boolean equals(Object obj) {
		// Equality accepts any TaskListId with the same numeric id.
		return obj instanceof TaskListId && ((TaskListId) obj).getId() == id;
	}

	@Override
	public final int hashCode() {
		// Consistent with equals, since both use only the id.
		return new Long(id).hashCode();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Only the id is written; the creator must read back exactly one long.
		dest.writeLong(id);
	}

}

package ch.teamtasks.tasks.data.impl;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskId;

import unnamed.TaskIdCreator;

public final class TaskImpl$TaskIdImpl implements TaskId {

	public static final Parcelable.Creator<TaskImpl$TaskIdImpl> CREATOR = new TaskIdCreator();

	private final long id;

	public TaskImpl$TaskIdImpl(long id) {
		this.id = id;
	}

	@Override
	public final long getId() {
		return id;
	}

	@Override
	public final boolean equals(Object obj) {
		// Equality accepts any TaskId with the same numeric id, not just this class.
		return obj instanceof TaskId && ((TaskId) obj).getId() == id;
	}

	@Override
	public final int hashCode() {
		// Matches equals: ids that are equal give equal hashes.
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

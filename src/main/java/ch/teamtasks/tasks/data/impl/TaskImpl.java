/*
 * Immutable task value, built from explicit fields or copied from a TaskBean. Completion has no
 * flag of its own; it is derived from whether a completion date is set. Changes go through an
 * ExistingTaskEditor that wraps this instance. The nested TaskIdImpl parcels its id as a single
 * long and compares equal to any TaskId that has the same number.
 */
package ch.teamtasks.tasks.data.impl;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

import unnamed.ExistingTaskEditor;
import unnamed.Task;
import unnamed.TaskBean;
import unnamed.TaskEditor;
import unnamed.TaskIdCreator;
import unnamed.ReminderTime;

/**
 * Default implementation of a {@link Task}.
 */
public final class TaskImpl implements Task {

	private final TaskId taskId;

	private final TaskListId taskListId;

	private final String title;

	private final String notes;

	private final Date completionDate;

	private final boolean hidden;

	private final Date dueDate;

	private final String accountName;

	private final ReminderTime reminder;

	/**
	 * Create a task.
	 */
	public TaskImpl(TaskListId taskListId, TaskId taskId, String title, String notes, Date completionDate, boolean hidden,
			Date dueDate, String accountName, ReminderTime reminder) {
		this.taskListId = taskListId;
		this.taskId = taskId;
		this.title = title;
		this.notes = notes;
		this.completionDate = completionDate;
		this.hidden = hidden;
		this.dueDate = dueDate;
		this.accountName = accountName;
		this.reminder = reminder;
	}

	/**
	 * Create a task from bean representation.
	 *
	 * @param bean The bean.
	 */
	public TaskImpl(TaskBean bean) {
		taskId = new TaskIdImpl(bean.id);
		// The list id uses TaskListImpl's nested id class, not a class of its own.
		taskListId = new TaskListImpl.TaskListIdImpl(bean.listId);
		title = bean.title;
		notes = bean.notes;
		completionDate = bean.completedDate;
		// The bean's cleared field becomes the hidden flag.
		hidden = bean.cleared;
		dueDate = bean.dueDate;
		accountName = bean.account;
		reminder = bean.reminder;
	}

	@Override
	public final TaskId getId() {
		return taskId;
	}

	@Override
	public final Account getAccount() {
		// A new Account is built on every call, always with the type "com.google".
		return new Account(accountName, "com.google");
	}

	@Override
	public final TaskListId getTaskListId() {
		return taskListId;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final String getNotes() {
		return notes;
	}

	@Override
	public final boolean isCompleted() {
		// A task counts as completed exactly when completionDate is non-null.
		return completionDate != null;
	}

	@Override
	public final Date getCompletedDate() {
		return completionDate;
	}

	@Override
	public final boolean isHidden() {
		return hidden;
	}

	@Override
	public final Date getDueDate() {
		return dueDate;
	}

	@Override
	public final ReminderTime getReminder() {
		return reminder;
	}

	@Override
	public final TaskEditor getEditor() {
		return new ExistingTaskEditor(this);
	}

	@Override
	public final String toString() {
		// This dereferences taskId, so a task built with a null id throws here.
		return "TaskImpl[id = " + taskId.getId() + "]";
	}

	/**
	 * Equality accepts any TaskId implementation, so two ids with the same number compare equal
	 * even when their classes differ.
	 */
	public static final class TaskIdImpl implements TaskId {

		/**
		 * Parcelable requires a public static CREATOR, and whatever it reads must match the single
		 * long written by writeToParcel.
		 */
		public static final Parcelable.Creator<TaskIdImpl> CREATOR = new TaskIdCreator();

		private final long id;

		public TaskIdImpl(long id) {
			this.id = id;
		}

		@Override
		public final long getId() {
			return id;
		}

		@Override
		public final boolean equals(Object obj) {
			return obj instanceof TaskId && ((TaskId) obj).getId() == id;
		}

		@Override
		public final int hashCode() {
			// Long.hashCode is (int)(id ^ (id >>> 32)); for example, 5 gives 5 and 2^32 gives 1.
			return new Long(id).hashCode();
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
		}

	}

}

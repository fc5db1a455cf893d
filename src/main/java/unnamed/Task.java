/*
 * Read-only view of one task's fields, such as list, account, dates and reminder, plus an editor
 * that changes the task. isHidden is what editors carry into the stored cleared flag.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

public interface Task {
	public TaskId getId();
	public Account getAccount();	
	public TaskListId getTaskListId();
	public String getNotes();
	public String getTitle();
	public Date getDueDate();
	public ReminderTime getReminder();
	public Date getCompletedDate();
	public boolean isCompleted();
	public boolean isHidden();
	public TaskEditor getEditor();
}

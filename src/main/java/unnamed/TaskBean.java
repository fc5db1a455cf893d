package unnamed;

import java.util.Date;

/**
 * One row of tasks_table; TaskDao maps the fields to the columns.
 */
public final class TaskBean {
    public long id;
    public String googleId;
    public String account;
    /**
     * -1 means top level.
     */
    public long parentId = -1;
    public String sortKey;
    public String title;
    public String notes;
    public Date completedDate;
    /**
     * Stored as is_hidden.
     */
    public boolean cleared;
    public boolean isDeleted;
    public Date dueDate;
    public Date lastModified;
    public boolean dirtySinceSync;
    public long listId;
    public String serverEtag;
    /**
     * Stored as is_delivered: the reminder for the current due date was delivered.
     */
    public boolean reminderDelivered;
    public ReminderTime reminder;

    public TaskBean() {
    }

    /**
     * Only the id is set. parentId keeps -1 (top level) and the other fields keep their Java
     * defaults.
     */
    public TaskBean(long id) {
        this.id = id;
    }

    /**
     * Completion is judged by the date alone; there is no separate flag.
     */
    public boolean isCompleted() {
        return completedDate != null;
    }
}

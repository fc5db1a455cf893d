package unnamed;

import java.util.Date;

/**
 * One row of the task list table; TaskListTable maps the fields to the columns.
 */
public final class TaskListBean {
    /**
     * This is the local row id. googleId holds the server id, as in TaskBean.
     */
    public long id;
    public String googleId;
    public String account;
    public String title;
    public boolean isDeleted;
    public boolean dirtySinceSync;
    public Date lastModified;
    public boolean clearedSinceSync;
    public Date updatedOnServer;
    /**
     * The account's default list, set by sync; it cannot be removed.
     */
    public boolean isDefault;
}

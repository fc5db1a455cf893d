package unnamed;

/**
 * A task as the Tasks service holds it. getDeleted() is the server's deleted flag and
 * getHidden() its hidden flag; completion itself is the completed date.
 */
public final class RemoteTask {
    private String id;
    private String title;
    private String notes;
    String status;
    private SyncCursor completedDate;
    private SyncCursor dueDate;
    private String etag;
    SyncCursor updated;
    /**
     * hidden and deleted are Boolean rather than boolean, so null means the server sent no value.
     * Unboxing a null throws NullPointerException.
     */
    Boolean hidden;
    Boolean deleted;
    String position;
    String parent;

    /**
     * This is the server id; TaskBean keeps it as googleId.
     */
    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * "needsAction" or "completed".
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final SyncCursor getCompletedDate() {
        return this.completedDate;
    }

    public final void setCompletedDate(SyncCursor completedDate) {
        this.completedDate = completedDate;
    }

    /**
     * dueDate is a SyncCursor. An empty cursor reports getValue() as 0, not null.
     */
    public final SyncCursor getDueDate() {
        return this.dueDate;
    }

    public final void setDueDate(SyncCursor dueDate) {
        this.dueDate = dueDate;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * The field is returned as is and may be null.
     */
    public final SyncCursor getUpdated() {
        return this.updated;
    }

    /**
     * The server's hidden flag, set on completed tasks when their list is cleared.
     */
    public final Boolean getHidden() {
        return this.hidden;
    }

    /**
     * The server's deleted flag.
     */
    public final Boolean getDeleted() {
        return this.deleted;
    }

    /**
     * This is the server's sibling order for the task, kept as text.
     */
    public final String getPosition() {
        return this.position;
    }

    /**
     * The parent's server id, or null at the top level.
     */
    public final String getParent() {
        return this.parent;
    }
}

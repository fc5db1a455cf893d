package unnamed;

/**
 * A task list as the Tasks service holds it.
 */
public final class RemoteTaskList {
    private String id;
    private String title;
    /** May be null when the server sent no update time. */
    SyncCursor updated;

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

    /**
     * The field is returned as is and may be null. No empty SyncCursor is put in its place.
     */
    public final SyncCursor getUpdated() {
        return this.updated;
    }
}

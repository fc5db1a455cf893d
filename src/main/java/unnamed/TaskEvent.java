package unnamed;

import java.util.Date;

/**
 * One row of move_table: a task was placed under newParentId after newPreviousId, or deleted.
 * -1 as parent or previous id means top level or first position.
 */
public final class TaskEvent {
    public long id;
    public Date moveDate;
    public long taskId;
    public long newParentId;
    public long newPreviousId;
    public EventType type;

    public TaskEvent() {
    }

    /**
     * Only the row id is set. newParentId and newPreviousId stay 0, not -1.
     */
    public TaskEvent(long id) {
        this.id = id;
    }
}

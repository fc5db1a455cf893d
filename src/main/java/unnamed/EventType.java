package unnamed;

/**
 * Kind of a TaskEvent; the order gives the stored codes 0, 1 and 2.
 */
public enum EventType {
    /**
     * Reordering or inserting constants changes the stored codes of existing rows.
     */
    Move,
    Insertion,
    Deletion
}

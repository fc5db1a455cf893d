package unnamed;

/**
 * Sort modes for the task list.
 */
public enum SortMode {
    /**
     * Any mode other than Normal shows section headers and disables dragging.
     */
    CompletedDate,
    DueDate,
    Normal
}

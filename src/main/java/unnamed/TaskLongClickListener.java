/*
 * Callback that receives the task behind a long-pressed task item view.
 */
package unnamed;

public interface TaskLongClickListener {
    void onTaskLongClicked(Task task);
}

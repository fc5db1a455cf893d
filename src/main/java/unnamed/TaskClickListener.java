/*
 * Callback that receives the task behind a clicked task item view.
 */
package unnamed;

public interface TaskClickListener {
    void onTaskClicked(Task task);
}

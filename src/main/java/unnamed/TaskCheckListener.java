/*
 * Receives a task together with its new checked state from a compound button.
 */
package unnamed;

public interface TaskCheckListener {
    void onTaskChecked(Task task, boolean completed);
}

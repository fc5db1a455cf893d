/*
 * Callback fired when a drag view is clicked; it takes no arguments.
 */
package unnamed;

public interface DragViewClickListener {
    void onDragViewClicked();
}

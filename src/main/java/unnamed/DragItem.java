package unnamed;

/**
 * A view that can stand as the floating item of a drag.
 */
public interface DragItem {
	/**
	 * Called when the view becomes the floating copy during a drag.
	 */
	void makeDragItem();
}

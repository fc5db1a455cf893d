package unnamed;

/**
 * Listener for item drags
 */
public interface DragListener {
	
	/**
	 * Called when a drag is about to start.
	 */
	void onDragPrepared();
}

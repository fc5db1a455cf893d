/*
 * Runnable that repeats every 30 ms through post/postDelayed on the list view until it is finished
 * or the drag ends.
 */
package unnamed;

/**
 * Keeps the list scrolling while a drag holds at its top or bottom edge.
 */
final class AutoScroller implements Runnable {
	private static final int INTERVAL = 30;
	private final DragListView listView;
	private boolean up;
	private int ypos;
	private boolean running;

	AutoScroller(DragListView listView) {
		this.listView = listView;
	}

	final void start(boolean up, int ypos) {
		this.up = up;
		this.ypos = ypos;
		// Later calls while the scroller is running only change the direction and y, so no second
		// callback chain starts.
		if (!running) {
			running = true;
			listView.post(this);
		}
	}

	final void finish() {
		running = false;
		listView.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (!running || !listView.dragging) {
			running = false;
			return;
		}
		// Negative distance scrolls up; each tick also rechecks which row is under ypos.
		listView.smoothScrollBy(up ? -listView.scrollSpeed : listView.scrollSpeed, INTERVAL);
		int position = listView.pointToPosition(0, ypos);
		// pointToPosition gives a negative value when no row is under the point, so no drag update
		// is made.
		if (position >= 0) {
			listView.updateDrag(ypos, position, up ? -1 : 1);
		}
		listView.postDelayed(this, INTERVAL);
	}
}

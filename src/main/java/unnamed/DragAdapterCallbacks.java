/*
 * Hooks an adapter implements to be driven by DragAdapter: onDragStarted after a drag's first
 * refresh, onDropPositionChanged after each move, onDrop before and onDragEnded after the final
 * refresh.
 */
package unnamed;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Callback interface for task list adapters.
 */
public interface DragAdapterCallbacks extends ListAdapter
{
	void notifyDataSetChanged();
	void onDrop(int dragPosition, int dropPosition);
	void onDragStarted(int dragPosition);
	void onDragEnded();
	View getDraggedView(int dragPosition, View dragItemView);
	void onDropPositionChanged(int dragPosition, int dropPosition, View dragItemView);
}

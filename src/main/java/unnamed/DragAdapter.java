/*
 * Presents the rows of a DragAdapterCallbacks adapter as if the dragged row had already moved.
 * While a drag is active, the row at dropPosition shows a blank placeholder of the dragged row's
 * height, and getAdjustedPosition maps every displayed position back to the wrapped adapter's
 * position. startDrag, updateDropPosition and stopDrag are used in that order. Each one refreshes
 * the wrapped adapter and reports the change through its callbacks, and stopDrag hands both
 * positions to onDrop.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps a task adapter to make it re-orderable.
 */
public class DragAdapter implements ListAdapter
{
	private final DragAdapterCallbacks adapter;
    private final TextView placeholderView;
    /**
     * Underlying position of the row being dragged, and the displayed position where it would
     * land.
     */
    private int dragPosition, dropPosition;
    private boolean dragging = false;

    public DragAdapter(Context context, DragAdapterCallbacks adapter)
    {
        this.adapter = adapter;
        this.placeholderView = new TextView(context);
    }

    /**
     * Notifies the adapter about a start of the drag operation.
     */
    public void startDrag(int dragPosition, int dragItemHeight)
    {
        // The placeholder takes the item's height so the rows around it keep their places. Drop
        // starts equal to drag, so the placeholder first sits where the item was. The fields are
        // set before notifyDataSetChanged so the refresh already sees the drag.
        this.placeholderView.setHeight(dragItemHeight);
        this.dragPosition = dragPosition;
        this.dropPosition = dragPosition;
        this.dragging = true;
        this.adapter.notifyDataSetChanged();
        this.adapter.onDragStarted(dragPosition);
    }

    /**
     * Notifies the adapter about the changed drop position.
     */
    public void updateDropPosition(int newDropPosition, View dragItemView)
    {
        // Repeating the current position triggers no refresh and no callback.
        if (dropPosition != newDropPosition)
        {
            dropPosition = newDropPosition;
            this.adapter.notifyDataSetChanged();
            this.adapter.onDropPositionChanged(dragPosition, dropPosition, dragItemView);
        }
    }

    /**
     * Stops the drag operation.
     */
    public void stopDrag()
    {
        // dragging is cleared before the callbacks, so the refresh after onDrop shows the wrapped
        // adapter's rows unshifted.
        this.dragging = false;
        this.adapter.onDrop(dragPosition, dropPosition);
        this.adapter.notifyDataSetChanged();
        this.adapter.onDragEnded();
    }

    @Override
    public int getCount()
    {
        return this.adapter.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return this.adapter.getItem(getAdjustedPosition(position));
    }

    @Override
    public long getItemId(int position)
    {
        return this.adapter.getItemId(getAdjustedPosition(position));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only the displayed drop row maps to dragPosition. It holds the placeholder, so
        // IGNORE_ITEM_VIEW_TYPE keeps that view out of the recycler.
        if (this.dragging && getAdjustedPosition(position) == this.dragPosition)
        {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        else
        {
            return this.adapter.getItemViewType(getAdjustedPosition(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Tested on the raw displayed position, before any mapping.
        if (this.dragging && this.dropPosition == position)
        {
            return this.placeholderView;
        }
        else
        {
            return this.adapter.getView(getAdjustedPosition(position), convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return this.adapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds()
    {
        return this.adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty()
    {
        return this.adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        this.adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        this.adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return this.adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position)
    {
        return this.adapter.isEnabled(getAdjustedPosition(position));
    }

    /**
     * Only positions between dragPosition and dropPosition, inclusive, shift. With drag 2 and drop
     * 5, displayed 5 is row 2, displayed 2, 3 and 4 show rows 3, 4 and 5, and positions outside
     * 2..5 are unchanged. With drag 5 and drop 2, displayed 2 is row 5 and displayed 3, 4 and 5
     * show rows 2, 3 and 4.
     */
    private int getAdjustedPosition(int position)
    {
        if (this.dragging && (position >= this.dropPosition || position >= this.dragPosition)
                && (position <= this.dropPosition || position <= this.dragPosition))
        {
            if (position == this.dropPosition)
            {
                position = this.dragPosition;
            }
            else if (this.dropPosition < this.dragPosition)
            {
                position--;
            }
            else
            {
                position++;
            }
        }
        return position;
    }

    /**
     * Returns the view to be displayed as drag item based on dragPosition.
     */
    public View getDragView(View dragItemView)
    {
        return this.adapter.getDraggedView(dragPosition, dragItemView);
    }

	/**
	 * Allows a drop anywhere; subclasses narrow it.
	 */
	public boolean canDropAt(int position)
	{
		return true;
	}
}

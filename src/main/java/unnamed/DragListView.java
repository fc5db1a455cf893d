/*
 * ListView that reorders rows by touch. A press in the strip dragArea pixels wide at the right
 * edge, on a row the DragAdapter accepts, starts a drag. DragView's dragItemView then follows the
 * finger while the adapter's drop position moves, and any action other than down or move ends the
 * drag. DragView also stores the last row passed and the previous finger y, which updateDrag
 * compares to find the direction of travel. Near the top or bottom edge AutoScroller scrolls the
 * list, and only setDragAdapter may install an adapter.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import ch.teamtasks.tasks.view.dragging.DragView;

public final class DragListView extends ListView
{
    /**
     * Distance from the touch point to the top of the dragged row, kept so the floating view does
     * not jump under the finger.
     */
    private int dragOffset;
    public DragAdapter dragAdapter;
    private final int dragArea;
    final DragView dragView;
    public boolean dragEnabled;
    boolean dragging;
    private AutoScroller autoScroller;
    private final int scrollArea;
    /**
     * Finger y when the drag started; autoscroll only begins after the finger moves at least
     * minMove pixels past it.
     */
    private int lastY;
    final int scrollSpeed;
    /**
     * Last row the finger was over, used when the finger is between or below rows; -1 before any
     * drag and after one ends.
     */
    private int lastPosition;
    private final int minMove;

    public DragListView(DragView dragView, Context context)
    {
        super(context);
        this.lastPosition = -1;
        this.dragging = false;
        this.dragOffset = 0;
        this.lastY = 0;
        this.autoScroller = new AutoScroller(this);
        this.dragView = dragView;
        setDivider(null);
        setDividerHeight(0);
        setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setItemsCanFocus(true);
        setCacheColorHint(0);
        setScrollingCacheEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        // Pixel sizes from dimension resources: the edge zone for autoscroll, the scroll step, the
        // right-edge grab width and the minimum move before autoscroll.
        this.scrollArea = getResources().getDimensionPixelSize(DimenIds.scroll_area);
        this.scrollSpeed = getResources().getDimensionPixelSize(DimenIds.scroll_speed);
        this.dragArea = getResources().getDimensionPixelSize(DimenIds.drag_area);
        this.minMove = getResources().getDimensionPixelSize(DimenIds.min_move);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    private boolean isDragEvent(MotionEvent event)
    {
        boolean drag = false;
        if (this.dragEnabled)
        {
            int ypos = (int) event.getY();
            int position = pointToPosition(0, ypos);
            // && binds tighter than ||, so while dragging every event counts as long as
            // dragEnabled is set. Otherwise the event must be a down at x beyond width minus
            // dragArea, for example past 432 on a 480-pixel list with a 48-pixel strip.
            if (this.dragAdapter != null && event.getX() > getWidth() - this.dragArea && event.getAction() == MotionEvent.ACTION_DOWN
                    && this.dragAdapter.canDropAt(position) || this.dragging)
                drag = true;
        }
        return drag;
    }

    private void startDrag(int ypos, int position)
    {
        if (!this.dragging && this.dragAdapter.getCount() > 0)
        {
            DragView.setTouchOffset(this.dragView, position);
            // getChildAt takes an index among the visible children, hence position minus the first
            // visible position: row 12 with row 10 on top is child 2.
            this.dragView.dragItemHeight = getChildAt(position - getFirstVisiblePosition()).getHeight();
            this.dragOffset = (ypos - getChildAt(position - getFirstVisiblePosition()).getTop() - getTop());

            // dragging is set before the adapter swaps in the placeholder, and the item is
            // positioned before it is made visible.
            this.dragging = true;
            this.dragAdapter.startDrag(position, this.dragView.dragItemHeight);
            DragView.attachDragItemView(this.dragView);
            this.lastY = ypos;
            moveDragView(ypos);
            this.dragView.dragItemView.setVisibility(View.VISIBLE);
            this.requestLayout();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning true on a down takes the gesture from the rows, which may take focus, so later
        // events of the drag arrive in onTouchEvent.
        if (isDragEvent(event))
        {
            int ypos = (int) event.getY();
            int position = pointToPosition(0, ypos);
            // A point between or below rows falls back to the last row seen; with no row yet, the
            // event is left to ListView.
            if (position < 0)
                position = this.lastPosition;
            if (position >= 0)
            {
                this.lastPosition = position;
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    startDrag(ypos, position);
                    return true;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (isDragEvent(event))
        {
            int ypos = (int) event.getY();
            int position = pointToPosition(0, ypos);
            if (position < 0)
                position = this.lastPosition;
            if (position >= 0)
            {
                this.lastPosition = position;
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    startDrag(ypos, position);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // diff is the change in y since the previous event, as stored by
                    // setFloatPosition below.
                    updateDrag(ypos, position, ypos - DragView.getFloatPosition(this.dragView));
                    // Compared against lastY, the y where the drag began. With scrollArea 40,
                    // minMove 10 and a start at 200, y 30 scrolls up, while y 100 stops any
                    // scrolling.
                    if (ypos < this.scrollArea && ypos < this.lastY - this.minMove)
                    {
                        this.autoScroller.start(true, ypos);
                    }
                    else if (ypos > -this.scrollArea + getHeight() && ypos > this.lastY + this.minMove)
                    {
                        this.autoScroller.start(false, ypos);
                    }
                    else
                    {
                        this.autoScroller.finish();
                    }
                    break;
                // Any other action, such as up or cancel, drops the item and clears the drag
                // state.
                default:
                    this.dragAdapter.stopDrag();
                    this.dragging = false;
                    this.dragView.removeView(this.dragView.dragItemView);
                    this.dragView.requestLayout();
                    this.lastPosition = -1;
                    this.autoScroller.finish();
                }
            }
            // Stored after handling, so the next move computes its diff from this y.
            DragView.setFloatPosition(this.dragView, ypos);
        }
        // Consumes every event while dragging so the list does not scroll or select under the
        // finger.
        return !this.dragging ? super.onTouchEvent(event) : true;
    }

    final void updateDrag(int ypos, int position, int diff)
    {
        moveDragView(ypos);
        // Moves the drop row only when the row under the finger lies in the direction of travel
        // from the stored row. With stored row 4 and the finger over row 5 moving down, the
        // product is positive and the drop moves. Over the same row while moving up, the product
        // is negative and nothing changes.
        if ((position - DragView.getTouchOffset(this.dragView)) * diff > 0)
        {
            DragView.setTouchOffset(this.dragView, position);
            this.dragAdapter.updateDropPosition(position, this.dragView.dragItemView);
        }
    }

    private void moveDragView(int ypos)
    {
        // ypos - dragOffset keeps the same gap between the finger and the floating item as when
        // the drag started.
        this.dragView.versionCompat.setTranslationY(this.dragView.dragItemView, ypos - this.dragOffset);
    }

    public final void setDragAdapter(DragAdapter adapter)
    {
        super.setAdapter(adapter);
        this.dragAdapter = adapter;
    }

    /**
     * Plain adapters are refused, since the drag handling works through dragAdapter.
     */
    @Override
    public final void setAdapter(ListAdapter adapter)
    {
        throw new UnsupportedOperationException("Use setDragAdapter");
    }
}

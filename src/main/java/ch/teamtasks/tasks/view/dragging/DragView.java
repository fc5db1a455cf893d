/*
 * Stacks a DragListView and, during a drag, a floating copy of the dragged item in one
 * FrameLayout. The list is built in the constructor with a reference back to this view. The static
 * accessors give code outside this class access to the float position and the touch offset.
 * attachDragItemView gets a new item view from the list's drag adapter on each call, so an adapter
 * must be set through setDragAdapter before it is called.
 */
package ch.teamtasks.tasks.view.dragging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import unnamed.AppComponent;
import unnamed.DragAdapter;
import unnamed.DragItem;
import unnamed.DragListView;
import unnamed.VersionCompat;

//Wraps a list view and implements dragging of list elements
public class DragView extends FrameLayout {
    public View dragItemView;
    final DragListView dragList;
    public final VersionCompat versionCompat;
    public int dragItemHeight;
    private int floatPosition;
    private int touchOffset;
    /**
     * One params object is reused for every floating item, and its height is rewritten from
     * dragItemHeight on each attach.
     */
    final FrameLayout.LayoutParams dragLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    public static int setFloatPosition(DragView view, int floatPosition) {
        view.floatPosition = floatPosition;
        return floatPosition;
    }

    //Replaces the floating drag item with a freshly created one
    public static void attachDragItemView(DragView view) {
        // Removing the previous copy keeps at most one floating item in the layout.
        if (view.dragItemView != null) {
            view.removeView(view.dragItemView);
        }
        view.dragItemView = view.dragList.dragAdapter.getDragView(null);
        ((DragItem) view.dragItemView).makeDragItem();
        view.dragLayoutParams.height = view.dragItemHeight;
        view.dragItemView.setLayoutParams(view.dragLayoutParams);
        // The floating copy takes no clicks or long clicks itself.
        view.dragItemView.setClickable(false);
        view.dragItemView.setLongClickable(false);
        // It is added after the list, so it is drawn above it.
        view.addView(view.dragItemView);
    }

    public static int getTouchOffset(DragView view) {
        return view.touchOffset;
    }

    public static int setTouchOffset(DragView view, int touchOffset) {
        view.touchOffset = touchOffset;
        return touchOffset;
    }

    public static int getFloatPosition(DragView view) {
        return view.floatPosition;
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragList = new DragListView(this, context);
        addView(dragList);

        versionCompat = AppComponent.getPlatformCompat();
    }

    public final ListView getListView() {
        return dragList;
    }

    public final void setDragAdapter(DragAdapter adapter) {
        dragList.setDragAdapter(adapter);
    }

    public final DragAdapter getDragAdapter() {
        return dragList.dragAdapter;
    }

    public final void scrollToTop() {
        dragList.setSelection(0);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        dragList.setOnScrollListener(listener);
    }

    public final void setDragEnabled(boolean dragEnabled) {
        dragList.dragEnabled = dragEnabled;
    }
}

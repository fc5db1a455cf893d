/*
 * Single-pointer MotionEventImpl. Pointer index 0 maps to id 0 and to the event's plain
 * coordinates, and any other index throws IndexOutOfBoundsException.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Used below API 5, where an event carries a single pointer, id 0 at index 0.
 */
final class BaseMotionEventImpl implements MotionEventImpl {

    @Override
    public int getPointerId(final MotionEvent event, final int pointerIndex) {
        if (pointerIndex == 0) {
            return 0;
        }
        throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
    }

    @Override
    public int findPointerIndex(final MotionEvent event, final int pointerId) {
        // Any id other than 0 gives -1, so callers can test for a missing pointer the same way as
        // with the multi-pointer implementation.
        return pointerId == 0 ? 0 : -1;
    }

    @Override
    public float getX(final MotionEvent event, final int pointerIndex) {
        if (pointerIndex == 0) {
            return event.getX();
        }
        throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
    }

    @Override
    public float getY(final MotionEvent event, final int pointerIndex) {
        if (pointerIndex == 0) {
            return event.getY();
        }
        throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
    }
}

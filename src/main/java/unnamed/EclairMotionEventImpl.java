/*
 * Multi-pointer MotionEventImpl that forwards each call, with the same argument, to the
 * MotionEvent method of the same name. Bad indices therefore fail as MotionEvent itself decides,
 * and an unknown id gives -1.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Used from API 5 on, where MotionEvent itself knows several pointers.
 */
final class EclairMotionEventImpl implements MotionEventImpl {

    @Override
    public int getPointerId(final MotionEvent event, final int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    @Override
    public int findPointerIndex(final MotionEvent event, final int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    @Override
    public float getX(final MotionEvent event, final int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(final MotionEvent event, final int pointerIndex) {
        return event.getY(pointerIndex);
    }
}

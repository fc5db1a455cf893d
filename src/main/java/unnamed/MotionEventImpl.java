package unnamed;

import android.view.MotionEvent;

/**
 * Pointer access for MotionEventCompat, per platform version.
 */
interface MotionEventImpl {

    int getPointerId(MotionEvent event, int pointerIndex);

    /**
     * This is the inverse of getPointerId: it maps a pointer id back to its current index.
     */
    int findPointerIndex(MotionEvent event, int pointerId);

    float getX(MotionEvent event, int pointerIndex);

    float getY(MotionEvent event, int pointerIndex);
}

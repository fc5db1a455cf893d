/*
 * Static helpers for reading pointer data from a MotionEvent. The static initializer picks an
 * implementation once, by whether the platform is Eclair (API 5) or later, and the pointer methods
 * delegate to it. getActionIndex reads the action bits directly.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;

public final class MotionEventCompat {
	static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
        	impl = new EclairMotionEventImpl();
        } else {
        	impl = new BaseMotionEventImpl();
        }
    }
	
	public static int getActionIndex(MotionEvent motionevent) {
		// Masks out the pointer index bits and shifts them down; e.g. ACTION_POINTER_DOWN for
		// pointer 1 is 0x0105, and (0x0105 & 0xff00) >> 8 gives 1.
		return (motionevent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
	
	 public static int getPointerId(MotionEvent motionevent, int i) {
		 return impl.getPointerId(motionevent, i);
	 }

	  public static int findPointerIndex(MotionEvent motionevent, int i) {
		  return impl.findPointerIndex(motionevent, i);
	  }

	  public static float getX(MotionEvent motionevent, int i) {
		  return impl.getX(motionevent, i);
	  }

	  public static float getY(MotionEvent motionevent, int i) {
		  return impl.getY(motionevent, i);
	  }
	  static MotionEventImpl impl;
}

/*
 * Returns a touch slop value. The provider is chosen once at class load: paging slop on Honeycomb
 * and later, plain scaled slop before that.
 */
package unnamed;

import android.os.Build;
import android.view.ViewConfiguration;

public final class TouchSlopHelper {

    static TouchSlopProvider IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new PagingTouchSlopProvider();
        } else {
            IMPL = new LegacyTouchSlopProvider();
        }
    }

    public static int getTouchSlop(final ViewConfiguration config) {
        return IMPL.getTouchSlop(config);
    }

}

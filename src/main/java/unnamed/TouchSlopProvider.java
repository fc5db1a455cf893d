package unnamed;

import android.view.ViewConfiguration;

/**
 * Supplies the touch slop of a {@link ViewConfiguration}.
 */
interface TouchSlopProvider {
    /**
     * Returns a distance in pixels that is already scaled for screen density.
     */
    int getTouchSlop(ViewConfiguration config);
}

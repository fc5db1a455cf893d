/*
 * Touch slop source that returns the configuration's scaled paging touch slop, chosen by
 * TouchSlopHelper on Honeycomb and later.
 */
package unnamed;

import android.view.ViewConfiguration;

final class PagingTouchSlopProvider implements TouchSlopProvider {

    @Override
    public int getTouchSlop(final ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }

}

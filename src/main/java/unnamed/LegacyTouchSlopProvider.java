/*
 * Touch slop source that returns the configuration's scaled touch slop, chosen by TouchSlopHelper
 * below Honeycomb.
 */
package unnamed;

import android.view.ViewConfiguration;

final class LegacyTouchSlopProvider implements TouchSlopProvider {

    @Override
    public int getTouchSlop(final ViewConfiguration config) {
        return config.getScaledTouchSlop();
    }

}

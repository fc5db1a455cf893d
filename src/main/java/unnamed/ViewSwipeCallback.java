/*
 * Callback queried per view: canSwipe for a direction, getSwipeRange for its range.
 */
package unnamed;

import android.view.View;

interface ViewSwipeCallback {
    boolean canSwipe(View v, int direction);

    int getSwipeRange(View v);
}

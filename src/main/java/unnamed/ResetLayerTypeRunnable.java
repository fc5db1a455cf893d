/*
 * Runnable that resets the fragment's view to no hardware or software layer; when the fragment has
 * no view, it does nothing.
 */
package unnamed;

import android.view.View;

final class ResetLayerTypeRunnable implements Runnable {
    final RefreshFragment owner;

    ResetLayerTypeRunnable(RefreshFragment refreshFragment) {
        this.owner = refreshFragment;
    }

    @Override
    public final void run() {
        if (owner.getView() != null) {
            owner.compat.setLayerType(owner.getView(), View.LAYER_TYPE_NONE, null);
        }
    }
}

package unnamed;

import android.support.v4.view.PagerAdapter;

/**
 * Callback interface for responding to adapter changes.
 */
public interface OnAdapterChangeListener {

    /**
     * Receives the adapter being replaced together with the adapter that replaces it.
     */
    void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}

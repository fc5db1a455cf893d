/*
 * Fragment base that switches its view to a hardware layer for one second around resume and pause.
 * It uses the platform VersionCompat fetched in onCreate.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;

public class RefreshFragment extends SherlockFragment {
    VersionCompat compat;

    private Runnable layerResetRunnable = new ResetLayerTypeRunnable(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        compat = AppComponent.getPlatformCompat();
    }

    @Override
    public void onResume() {
        enableHardwareLayerBriefly();
        super.onResume();
    }

    @Override
    public void onPause() {
        enableHardwareLayerBriefly();
        super.onPause();
    }

    private void enableHardwareLayerBriefly() {
        // Removing the pending reset first makes repeated calls restart the one-second window
        // instead of an earlier reset cutting it short. getView must not be null here.
        getView().removeCallbacks(layerResetRunnable);
        compat.setLayerType(getView(), View.LAYER_TYPE_HARDWARE, null);
        getView().postDelayed(layerResetRunnable, 1000L);
    }
}

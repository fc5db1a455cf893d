/*
 * Positive-button handler of TimeWrongDialog: it dismisses the dialog, then starts the system date
 * and time settings screen through the fragment.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenDateSettingsListener implements View.OnClickListener {

    final TimeWrongDialog fragment;

    OpenDateSettingsListener(final TimeWrongDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.dismiss();
        this.fragment.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }
}

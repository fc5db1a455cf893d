/*
 * Negative-button handler of TimeWrongDialog; it closes the dialog without opening the settings
 * screen.
 */
package unnamed;

import android.view.View;

final class TimeWrongDismissListener implements View.OnClickListener {

    final TimeWrongDialog fragment;

    TimeWrongDismissListener(final TimeWrongDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.dismiss();
    }
}

/*
 * Handles the date dialog's negative button: it tells the hosting MainActivity to clear its
 * multiple-add date, then closes the fragment.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.MainActivity;

final class DatePickerCancelListener implements View.OnClickListener {

    final DatePickerFragment fragment;

    DatePickerCancelListener(final DatePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        ((MainActivity) this.fragment.getActivity()).clearMultipleAddDate();
        this.fragment.dismiss();
    }
}

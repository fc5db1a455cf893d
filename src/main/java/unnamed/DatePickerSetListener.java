/*
 * Handles the date dialog's positive button: it reads year, zero-based month and day from the
 * picker, passes them to applyDate, then closes the dialog.
 */
package unnamed;

import android.view.View;

final class DatePickerSetListener implements View.OnClickListener {

    final DatePickerFragment fragment;

    DatePickerSetListener(final DatePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.applyDate(this.fragment.datePicker.getYear(),
                this.fragment.datePicker.getMonth(),
                this.fragment.datePicker.getDayOfMonth());
        this.fragment.dismiss();
    }
}

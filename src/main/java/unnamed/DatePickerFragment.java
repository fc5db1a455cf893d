/*
 * Shows a date picker inside a DialogView and returns the chosen day to MainActivity as a UTC
 * midnight date. onCreate reads the start date and the cancel text from the arguments and seeds
 * the calendar field. onCreateView copies that calendar into the picker and wires both buttons.
 * The set listener later calls applyDate, so onCreate must run before the view is built.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.Calendar;
import java.util.TimeZone;

public final class DatePickerFragment extends SherlockDialogFragment {

    private String cancelText;
    /**
     * Kept in UTC so the year, month and day read back here use the same zone that applyDate uses
     * when it rebuilds the date.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    DatePickerWrapper datePicker;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final long date = getArguments().getLong("ch.teamtasks.tasks.arguments.date");
        this.cancelText = getArguments().getString("ch.teamtasks.tasks.arguments.CancelString");

        // A date of 0 means no date was given, since getLong also returns 0 for a missing key; the
        // current instant is then shifted by the local offset so the UTC fields show the local
        // date, e.g. 23:30 local at UTC+2 is 21:30 UTC, and adding two hours gives 23:30 on the
        // local day.
        if (date != 0) {
            this.calendar.setTimeInMillis(date);
        } else {
            this.calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(this.calendar.getTimeInMillis()));
        }

        // The host activity must implement ThemeHost, or this cast throws ClassCastException.
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? R.style.Theme_Sherlock_Dialog : R.style.Theme_Sherlock_Light_Dialog);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final DialogView view = (DialogView) inflater.inflate(R.layout.dialog, null);

        view.setTitle(R.string.date_picker_dialog_title);

        this.datePicker = AppComponent.getPlatformCompat().createDatePicker(getActivity());

        this.datePicker.updateDate(this.calendar.get(Calendar.YEAR),
                this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));

        this.datePicker.applySpinnerMode();

        view.addContent(this.datePicker.getView());

        // A size of 0 with UNSPECIFIED lets the picker report its natural height.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.datePicker.getView().measure(measureSpec, measureSpec);

        final int height = this.datePicker.getView().getMeasuredHeight();

        // Re-layout the dialog if the picker ends up with another height than measured
        this.datePicker.getView().post(new DialogResizeTask(this, height, view));

        // A missing CancelString argument falls back to the standard cancel label.
        if (this.cancelText == null) {
            this.cancelText = getString(R.string.cancel);
        }

        view.setNegativeButton(this.cancelText, new DatePickerCancelListener(this));
        view.setPositiveButton(R.string.date_time_set, new DatePickerSetListener(this));

        return view;
    }

    /**
     * setTimeInMillis(0) first zeroes hour, minute, second and millisecond, because set(year,
     * month, day) leaves those fields alone; month is zero-based, as with Calendar.
     */
    public final void applyDate(final int year, final int month, final int day) {

        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(0);
        calendar.set(year, month, day);

        ((MainActivity) getActivity()).updateDate(calendar.getTime());
    }
}

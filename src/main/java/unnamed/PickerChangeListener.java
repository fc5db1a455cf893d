package unnamed;

import java.util.Calendar;

import ch.teamtasks.tasks.view.widget.DatePicker;
import ch.teamtasks.tasks.view.widget.NumberPicker;

/**
 * Shared by the day, month and year spinners of a DatePicker: turns a spinner step into the new
 * date and applies it to the picker.
 */
public final class PickerChangeListener implements PickerValueListener {

    private final DatePicker datePicker;

    public PickerChangeListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    /**
     * A day or month spinner going round from its last value to its first (or back) moves the
     * date on (or back) by one; any other step moves it by the difference. The year is taken as is.
     */
    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        DatePicker.hideSoftInput(datePicker);

        Calendar date = Calendar.getInstance();
        // clear() drops the time of day, which leaves midnight of the picked date and keeps day
        // arithmetic exact.
        date.clear();
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

        if (picker.getId() == ViewIds2.day) {
            // Wrap-around is judged against the length of the current month. For example, 31 to 1
            // in January moves the date to 1 February.
            int maxDayOfMonth = date.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (oldVal == maxDayOfMonth && newVal == 1) {
                date.add(Calendar.DAY_OF_MONTH, 1);
            } else if (oldVal == 1 && newVal == maxDayOfMonth) {
                date.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                // For example, 10 to 12 adds two days.
                date.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            }
        } else if (picker.getId() == ViewIds2.month) {
            // Months are zero-based, so 11 to 0 is December to January and moves the year on.
            if (oldVal == 11 && newVal == 0) {
                date.add(Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                date.add(Calendar.MONTH, -1);
            } else {
                date.add(Calendar.MONTH, newVal - oldVal);
            }
        } else if (picker.getId() == ViewIds2.year) {
            // Calendar is lenient by default, so 29 February set in a non-leap year rolls over to
            // 1 March.
            date.set(Calendar.YEAR, newVal);
        } else {
            // Only the day, month and year spinners may share this listener.
            throw new IllegalArgumentException();
        }

        // Keeps the date within range and updates the spinners and the calendar.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}

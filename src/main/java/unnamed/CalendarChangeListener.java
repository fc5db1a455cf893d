package unnamed;

import ch.teamtasks.tasks.view.widget.CalendarView;
import ch.teamtasks.tasks.view.widget.DatePicker;

/**
 * Gives the day tapped in a DatePicker's calendar to the picker.
 */
public final class CalendarChangeListener implements CalendarView.OnDateChangeListener {

    private final DatePicker datePicker;

    public CalendarChangeListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    /**
     * Called on each day change; the picker gets the same year, month and day values.
     */
    @Override
    public final void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        datePicker.updateDate(year, month, dayOfMonth);
    }
}

/*
 * Wraps the app's own DatePicker widget behind DatePickerWrapper and forwards each call to it.
 * BaseVersionCompat and GingerbreadCompat return it from createDatePicker.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import ch.teamtasks.tasks.view.widget.DatePicker;

public final class TeamTasksDatePickerWrapper implements DatePickerWrapper {

    private final DatePicker datePicker;

    public TeamTasksDatePickerWrapper(Context context) {
        datePicker = new DatePicker(context);
    }

    @Override
    public final void updateDate(int year, int month, int day) {
        datePicker.updateDate(year, month, day);
    }

    @Override
    public final int getYear() {
        return datePicker.getYear();
    }

    @Override
    public final int getMonth() {
        return datePicker.getMonth();
    }

    @Override
    public final int getDayOfMonth() {
        return datePicker.getDayOfMonth();
    }

    @Override
    public final View getView() {
        return datePicker;
    }

    @Override
    public final void applySpinnerMode() {
        // Ignores resources and always shows the calendar without spinners, unlike
        // CalendarDatePickerWrapper, which can show both.
        datePicker.setSpinnersShown(false);
        datePicker.setCalendarViewShown(true);
    }

}

/*
 * Wraps the framework DatePicker, with its embedded calendar view, behind DatePickerWrapper, and
 * HoneycombCompat creates it. The constructor centres the picker's layout at the top and starts
 * the calendar weeks on the default locale's first weekday. The getters and updateDate forward to
 * the picker.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

final class CalendarDatePickerWrapper implements DatePickerWrapper {
    final HoneycombCompat owner;
    final Context context;
    private DatePicker datePicker;

    CalendarDatePickerWrapper(HoneycombCompat honeycombCompat, Context context) {
        this.owner = honeycombCompat;
        this.context = context;
        this.datePicker = new DatePicker(CalendarDatePickerWrapper.this.context);
        View layout = datePicker.getChildAt(0);
        // The gravity applies only when the first child is a LinearLayout.
        if (layout instanceof LinearLayout) {
            ((LinearLayout) layout).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        // For example, a locale whose week starts on Monday makes the calendar's columns start on
        // Monday.
        datePicker.getCalendarView().setFirstDayOfWeek(Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek());
    }

    @Override
    public final void updateDate(int year, int month, int day) {
        this.datePicker.updateDate(year, month, day);
    }

    @Override
    public final int getYear() {
        return this.datePicker.getYear();
    }

    @Override
    public final int getMonth() {
        return this.datePicker.getMonth();
    }

    @Override
    public final int getDayOfMonth() {
        return this.datePicker.getDayOfMonth();
    }

    @Override
    public final View getView() {
        return this.datePicker;
    }

    @Override
    public final void applySpinnerMode() {
        // The twoPaneCalendarView resource decides the layout: true shows the spinners together
        // with the calendar, and false shows the calendar alone. The calendar is shown in both
        // cases.
        if (context.getResources().getBoolean(ViewIds.twoPaneCalendarView)) {
            this.datePicker.setSpinnersShown(true);
            this.datePicker.setCalendarViewShown(true);
        } else {
            this.datePicker.setSpinnersShown(false);
            this.datePicker.setCalendarViewShown(true);
        }
    }
}

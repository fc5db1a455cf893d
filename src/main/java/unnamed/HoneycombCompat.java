/*
 * Uses BaseVersionCompat for everything except the date picker, which becomes the framework
 * DatePicker with its calendar view.
 */
package unnamed;

import android.content.Context;

public class HoneycombCompat extends BaseVersionCompat {
    @Override
    public final DatePickerWrapper createDatePicker(Context context) {
        return new CalendarDatePickerWrapper(this, context);
    }
}

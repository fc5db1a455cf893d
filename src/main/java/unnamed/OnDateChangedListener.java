package unnamed;

import ch.teamtasks.tasks.view.widget.DatePicker;

/**
 * Told when the date of a DatePicker changes; the month is zero-based.
 */
public interface OnDateChangedListener {

    /**
     * Only the month is zero-based; year and dayOfMonth are plain values.
     */
    void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
}

/*
 * Common interface of the date picker widgets that VersionCompat.createDatePicker returns, so
 * callers set and read a date without knowing which widget backs it.
 */
package unnamed;

import android.view.View;

public abstract interface DatePickerWrapper {
    public abstract void updateDate(int year, int month, int day);

    public abstract int getYear();

    public abstract int getMonth();

    public abstract int getDayOfMonth();

    public abstract View getView();

    public abstract void applySpinnerMode();
}

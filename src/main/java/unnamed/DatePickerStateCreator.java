/*
 * Parcelable creator for DatePicker.SavedState: reading goes to SavedState's Parcel constructor,
 * and newArray returns an array of nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.view.widget.DatePicker;

/**
 * Rebuilds a DatePicker's saved state from a Parcel.
 */
public final class DatePickerStateCreator implements Parcelable.Creator<DatePicker.SavedState> {

    @Override
    public final DatePicker.SavedState createFromParcel(Parcel in) {
        return new DatePicker.SavedState(in);
    }

    @Override
    public final DatePicker.SavedState[] newArray(int size) {
        return new DatePicker.SavedState[size];
    }
}

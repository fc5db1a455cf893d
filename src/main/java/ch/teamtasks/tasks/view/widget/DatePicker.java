/*
 * Lets the user pick a date with three number spinners (day, month, year) and a calendar view,
 * both kept on one shared selectedDate that is clamped between minDate and maxDate. The
 * constructor builds the locale calendars, reads the style attributes and inflates the layout. It
 * then sets the range from a parsed min/max string or from the start and end years, and selects
 * today. The public and restore paths go through setSelectedDate, which clamps to the range, and
 * then through updateSpinners and updateCalendarView, which push the shared date into each view.
 * Saved state holds only year, month and day.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AttrIds;
import unnamed.CalendarChangeListener;
import unnamed.DatePickerStateCreator;
import unnamed.LayoutIds;
import unnamed.OnDateChangedListener;
import unnamed.PickerChangeListener;
import unnamed.StyleableIds;
import unnamed.ViewIds2;

/**
 * This class is a widget for selecting a date. The date can be selected by a
 * spinner with special views for year, month and day of month. The selection is
 * available using a spinner but also using {@link CalendarView} that shows
 * a calendar and letting the user to pick a date. Spinners and calendar are synchronized. Changing
 * a spinner selection changes the calendar and vice versa. You can show or hide
 * the calendar and the spinners. By default both are shown.
 */
public class DatePicker extends FrameLayout {

    private static final String LOG_TAG = DatePicker.class.getSimpleName();

    /**
     * Only format accepted for the minDate and maxDate style strings; parseDate falls back to the
     * year attributes when a string does not match.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Emptied and refilled in locale order by rebuildSpinnerOrder; its visibility is what
     * setSpinnersShown toggles.
     */
    private final LinearLayout spinners;
    private final NumberPicker dayPicker;
    /**
     * Text field inside each NumberPicker, kept so hideSoftInput can find the one the input method
     * is active on and clear its focus.
     */
    private final EditText dayInput;
    private final NumberPicker monthPicker;
    private final EditText monthInput;
    private final NumberPicker yearPicker;
    private final EditText yearInput;
    private final CalendarView calendarView;

    /**
     * notifyListener does nothing while this is null, which is how the constructor leaves it.
     */
    private OnDateChangedListener dateChangedListener;
    private Locale locale;

    /**
     * setLocale replaces all four with calendars of the new locale that hold the same instant;
     * tempDate is scratch space for parsing and comparing range bounds.
     */
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar selectedDate;
    private Calendar tempDate;
    /**
     * Actual maximum of MONTH plus one, so 12 for a Gregorian calendar; it sizes monthNames and
     * the first month spinner range.
     */
    private int numberOfMonths;
    private String[] monthNames;

    /**
     * Tracked here so setEnabled can skip repeated calls and isEnabled reports this value.
     */
    private boolean enabled = true;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.datePickerStyle);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run before anything below: it creates tempDate, minDate, maxDate and
        // selectedDate and fills numberOfMonths and monthNames, which are null or zero until then.
        setLocale(Locale.getDefault());

        // Indices into StyleableIds.DatePicker are read by position: 0 start year, 1 end year, 2
        // spinners shown, 3 calendar shown, 4 min date, 5 max date, 6 layout.
        TypedArray attributesArray =
                context.obtainStyledAttributes(attrs, StyleableIds.DatePicker, defStyle, 0);

        final boolean spinnersShown = attributesArray.getBoolean(2, true);
        final boolean calendarViewShown = attributesArray.getBoolean(3, true);
        final int startYear = attributesArray.getInt(0, 1900);
        final int endYear = attributesArray.getInt(1, 2100);
        final String minDate = attributesArray.getString(4);
        final String maxDate = attributesArray.getString(5);
        int layoutResourceId = attributesArray.getResourceId(6, LayoutIds.date_picker_holo);

        // Recycled right after the reads, since every value is already held in a local.
        attributesArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children to this FrameLayout, so the findViewById calls below can
        // reach them.
        inflater.inflate(layoutResourceId, this, true);

        // One listener instance is shared by all three spinners.
        PickerChangeListener onChangeListener = new PickerChangeListener(this);

        spinners = (LinearLayout) findViewById(ViewIds2.pickers);

        // calendar view day-picker
        calendarView = (CalendarView) findViewById(ViewIds2.calendar_view);
        calendarView.setOnDateChangeListener(new CalendarChangeListener(this));

        // day spinner
        dayPicker = (NumberPicker) findViewById(ViewIds2.day);
        dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        dayPicker.setOnLongPressUpdateInterval(100);
        dayPicker.setOnValueChangedListener(onChangeListener);
        dayInput = (EditText) dayPicker.findViewById(ViewIds2.numberpicker_input);

        // month spinner
        monthPicker = (NumberPicker) findViewById(ViewIds2.month);
        monthPicker.setMinValue(0);
        // numberOfMonths was set by setLocale above, so for a 12-month calendar the range is 0 to
        // 11.
        monthPicker.setMaxValue(numberOfMonths - 1);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setOnLongPressUpdateInterval(200);
        monthPicker.setOnValueChangedListener(onChangeListener);
        monthInput = (EditText) monthPicker.findViewById(ViewIds2.numberpicker_input);

        // year spinner
        yearPicker = (NumberPicker) findViewById(ViewIds2.year);
        yearPicker.setOnLongPressUpdateInterval(100);
        yearPicker.setOnValueChangedListener(onChangeListener);
        yearInput = (EditText) yearPicker.findViewById(ViewIds2.numberpicker_input);

        // If the style hides both views, the spinners are forced visible and the calendar is left
        // as the layout inflated it, so the widget never ends up with neither.
        if (spinnersShown || calendarViewShown) {
            setSpinnersShown(spinnersShown);
            setCalendarViewShown(calendarViewShown);
        } else {
            setSpinnersShown(true);
        }

        // set the min date giving priority of the minDate over startYear
        tempDate.clear();
        // The minDate string is used only when it is non-empty and parses; otherwise the bound is
        // January 1 of startYear, e.g. 1900-01-01 with the defaults. tempDate.clear() beforehand
        // zeroes the time fields, so the bound is midnight.
        if (!(!TextUtils.isEmpty(minDate) && parseDate(minDate, tempDate))) {
            tempDate.set(startYear, Calendar.JANUARY, 1);
        }
        final long minDateInMills = tempDate.getTimeInMillis();
        tempDate.setTimeInMillis(minDateInMills);
        // Compares by year and day of year, so a bound that falls on the same calendar day as the
        // current minDate is left untouched; setLocale created minDate at the current time.
        if (tempDate.get(Calendar.YEAR) != this.minDate.get(Calendar.YEAR)
                || tempDate.get(Calendar.DAY_OF_YEAR) != this.minDate
                        .get(Calendar.DAY_OF_YEAR)) {
            this.minDate.setTimeInMillis(minDateInMills);
            calendarView.setMinDate(minDateInMills);
            // Pulls the selection up to the new bound before the spinners are refreshed.
            if (selectedDate.before(this.minDate)) {
                selectedDate.setTimeInMillis(this.minDate.getTimeInMillis());
                updateCalendarView();
            }
            updateSpinners();
        }

        // set the max date giving priority of the maxDate over endYear
        tempDate.clear();
        // Same fallback for the upper bound: midnight at the start of December 31 of endYear, e.g.
        // 2100-12-31 with the defaults.
        if (!(!TextUtils.isEmpty(maxDate) && parseDate(maxDate, tempDate))) {
            tempDate.set(endYear, Calendar.DECEMBER, 31);
        }
        final long maxDateInMills = tempDate.getTimeInMillis();
        tempDate.setTimeInMillis(maxDateInMills);
        if (tempDate.get(Calendar.YEAR) != this.maxDate.get(Calendar.YEAR)
                || tempDate.get(Calendar.DAY_OF_YEAR) != this.maxDate
                        .get(Calendar.DAY_OF_YEAR)) {
            this.maxDate.setTimeInMillis(maxDateInMills);
            calendarView.setMaxDate(maxDateInMills);
            if (selectedDate.after(this.maxDate)) {
                selectedDate.setTimeInMillis(this.maxDate.getTimeInMillis());
                updateCalendarView();
            }
            updateSpinners();
        }

        // initialize to current date
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        // Selects today, clamped into the range just set by setSelectedDate.
        setSelectedDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH));

        // Pushes the final selection into both views after the range edits above.
        updateSpinners();
        updateCalendarView();

        dateChangedListener = null;
        // reorder the spinners according to the date format
        rebuildSpinnerOrder();
    }

    /**
     * Clears the focus of the active spinner input and hides the soft keyboard.
     */
    public static void hideSoftInput(DatePicker picker) {
        // Checks the year field, then month, then day; only the first one the input method is
        // active on loses focus, and the keyboard is hidden through this picker's window token.
        // Nothing happens when the service is unavailable.
        InputMethodManager inputMethodManager = (InputMethodManager) picker.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive(picker.yearInput)) {
                picker.yearInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(picker.getWindowToken(), 0);
            } else if (inputMethodManager.isActive(picker.monthInput)) {
                picker.monthInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(picker.getWindowToken(), 0);
            } else if (inputMethodManager.isActive(picker.dayInput)) {
                picker.dayInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(picker.getWindowToken(), 0);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Returns early on a repeated value, so the children are touched only on a real change.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        calendarView.setEnabled(enabled);
        this.enabled = enabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setLocale returns at once when the new configuration keeps the same locale.
        setLocale(newConfig.locale);
    }

    /**
     * Sets whether the {@link CalendarView} is shown.
     *
     * @param shown True if the calendar view is to be shown.
     */
    public final void setCalendarViewShown(boolean shown) {
        calendarView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets whether the spinners are shown.
     *
     * @param shown True if the spinners are to be shown.
     */
    public final void setSpinnersShown(boolean shown) {
        spinners.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void setLocale(Locale locale) {
        // Locale.equals(null) is false, so the first call from the constructor always proceeds.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        // On the first call each calendar is null and is created at the current time; on later
        // calls it carries its instant over.
        tempDate = createCalendar(tempDate, locale);
        minDate = createCalendar(minDate, locale);
        maxDate = createCalendar(maxDate, locale);
        selectedDate = createCalendar(selectedDate, locale);
        // getActualMaximum(MONTH) is zero-based, hence the +1: 11 gives 12 months.
        numberOfMonths = tempDate.getActualMaximum(Calendar.MONTH) + 1;
        monthNames = new String[numberOfMonths];
        for (int i = 0; i < numberOfMonths; i++) {
            // Index i holds the medium-length name of Calendar month i, so it lines up with the
            // month spinner values.
            monthNames[i] = DateUtils.getMonthString(Calendar.JANUARY + i, DateUtils.LENGTH_MEDIUM);
        }
    }

    private static Calendar createCalendar(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeInMillis = calendar.getTimeInMillis();
            Calendar newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeInMillis);
            return newCalendar;
        }
    }

    private void rebuildSpinnerOrder() {
        // All spinners are removed first, so each call lays them out afresh without duplicates.
        spinners.removeAllViews();

        // Add day, month, year spinners in order according to the date format in
        // the current locale
        char[] dateFormatOrder = android.text.format.DateFormat
                .getDateFormatOrder(getContext());
        final int len = dateFormatOrder.length;
        for (int i = 0; i < len; i++) {
            // The order comes from the device date format; e.g. 'd','M','y' puts day, month and
            // year from left to right. Any other character throws IllegalArgumentException.
            switch (dateFormatOrder[i]) {
                case 'M':
                    spinners.addView(monthPicker);
                    // The last spinner in the row gets the Done action and the others get Next.
                    setImeOptionsFor(monthPicker, len, i);
                    break;
                case 'd':
                    spinners.addView(dayPicker);
                    setImeOptionsFor(dayPicker, len, i);
                    break;
                case 'y':
                    spinners.addView(yearPicker);
                    setImeOptionsFor(yearPicker, len, i);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Updates the current date.
     *
     * @param year The year.
     * @param month The month which is <strong>starting from zero</strong>.
     * @param dayOfMonth The day of the month.
     */
    public final void updateDate(int year, int month, int dayOfMonth) {
        // An unchanged date returns early, so the views are not redrawn and the listener is not
        // notified.
        if (selectedDate.get(Calendar.YEAR) == year
                && selectedDate.get(Calendar.MONTH) == month
                && selectedDate.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
            return;
        }
        // The requested values are clamped to the range before the views are updated.
        setSelectedDate(year, month, dayOfMonth);
        updateSpinners();
        updateCalendarView();
        notifyListener();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state and not the children's, so the spinner values come
        // from onRestoreInstanceState through updateSpinners.
        dispatchThawSelfOnly(container);
    }

    /**
     * Class for managing state storing/restoring.
     */
    public static class SavedState extends BaseSavedState {

        /**
         * month is zero-based, as in Calendar.
         */
        final int year;
        final int month;
        final int dayOfMonth;

        private SavedState(Parcelable superState, int year, int month, int dayOfMonth) {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }

        /**
         * Reads the ints in the same order writeToParcel writes them: year, month, day.
         */
        public SavedState(Parcel in) {
            super(in);
            year = in.readInt();
            month = in.readInt();
            dayOfMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(dayOfMonth);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new DatePickerStateCreator();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getYear(), getMonth(), getDayOfMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast is unchecked, so the state must be a SavedState produced by
        // onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restored values are clamped again to the current range; no listener is notified.
        setSelectedDate(ss.year, ss.month, ss.dayOfMonth);
        updateSpinners();
        updateCalendarView();
    }

    private boolean parseDate(String date, Calendar outDate) {
        try {
            // On success outDate takes the parsed instant; on failure it is left unchanged and a
            // warning is logged.
            outDate.setTime(dateFormat.parse(date));
            return true;
        } catch (ParseException e) {
            Log.w(LOG_TAG, "Date: " + date + " not in format: " + "MM/dd/yyyy");
            return false;
        }
    }

    private void setSelectedDate(int year, int month, int dayOfMonth) {
        // Calendar is lenient by default, so e.g. month 1 day 31 rolls over into March before the
        // range check. set keeps the time of day already held, so the bounds are compared by full
        // instant.
        selectedDate.set(year, month, dayOfMonth);
        if (selectedDate.before(minDate)) {
            selectedDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (selectedDate.after(maxDate)) {
            selectedDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private void updateSpinners() {
        // set the spinner ranges respective to the selected date
        // making sure the date is between min and max
        if (selectedDate.equals(minDate)) {
            dayPicker.setMinValue(selectedDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(selectedDate
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);
            // Displayed values are cleared before min and max change, and they are set again below
            // to match the new range.
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(selectedDate.get(Calendar.MONTH));
            monthPicker.setMaxValue(selectedDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (selectedDate.equals(maxDate)) {
            dayPicker.setMinValue(selectedDate
                    .getActualMinimum(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(selectedDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(selectedDate.getActualMinimum(Calendar.MONTH));
            monthPicker.setMaxValue(selectedDate.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else {
            // Away from both bounds, the day wheel wraps over the whole month and the month wheel
            // over all twelve months.
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(true);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            monthPicker.setWrapSelectorWheel(true);
        }

        // make sure the month names are a zero based array
        // with the months in the month spinner
        String[] displayedValues = Arrays.copyOfRange(monthNames,
                monthPicker.getMinValue(), monthPicker.getMaxValue() + 1);
        // Slices monthNames to the picker's range, so with min 3 and max 11 the entry shown for
        // value 3 is monthNames[3].
        monthPicker.setDisplayedValues(displayedValues);

        // year spinner range does not change based on the current date
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        // The year range spans the bound years, e.g. 1900 to 2100 with the defaults, and never
        // wraps.
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        // set the spinner values
        yearPicker.setValue(selectedDate.get(Calendar.YEAR));
        monthPicker.setValue(selectedDate.get(Calendar.MONTH));
        dayPicker.setValue(selectedDate.get(Calendar.DAY_OF_MONTH));

    }

    private void updateCalendarView() {
        calendarView.setDate(selectedDate.getTimeInMillis());
    }

    /**
     * @return The selected year.
     */
    public final int getYear() {
        return selectedDate.get(Calendar.YEAR);
    }

    /**
     * @return The selected month.
     */
    public final int getMonth() {
        return selectedDate.get(Calendar.MONTH);
    }

    /**
     * @return The selected day of month.
     */
    public final int getDayOfMonth() {
        return selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    private void notifyListener() {
        if (dateChangedListener != null) {
            getYear();
            getMonth();
            getDayOfMonth();
        }
    }

    private static void setImeOptionsFor(NumberPicker picker, int spinnersCount,
                                         int spinnerIndex) {
        final int imeOptions;
        // Index spinnersCount - 1 is the last spinner; e.g. with three spinners, indices 0 and 1
        // get Next and 2 gets Done.
        if (spinnerIndex < spinnersCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        // Looks up the same numberpicker_input child that the constructor stored as dayInput,
        // monthInput and yearInput.
        TextView input = (TextView) picker.findViewById(ViewIds2.numberpicker_input);
        input.setImeOptions(imeOptions);
    }

}

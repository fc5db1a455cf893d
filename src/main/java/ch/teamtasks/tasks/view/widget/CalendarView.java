package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AttrIds;
import unnamed.LayoutIds;
import unnamed.StyleableIds;
import unnamed.ViewIds2;

/**
 * A scrolling list of weeks under the name of the month shown and the names of the days. A tapped
 * day becomes the selected date and is reported to the listener. Days outside [min date, max date]
 * are left blank and cannot be tapped.
 */
public class CalendarView extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener {

    private static final String LOG_TAG = CalendarView.class.getSimpleName();

    /**
     * Told of the day the user tapped; the month is zero-based.
     */
    public interface OnDateChangeListener {
        void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth);
    }

    private final int firstDayOfWeek;
    private final int shownWeekCount;
    private final int selectedWeekBackgroundColor;
    private final int focusedMonthDateColor;
    private final int unfocusedMonthDateColor;
    private final Drawable selectedDateVerticalBar;
    private final int dateTextAppearance;

    private final TextView monthName;
    private final ListView list;
    private final WeeksAdapter adapter = new WeeksAdapter();

    private OnDateChangeListener onDateChangeListener;

    private int weekOnTop;
    private final Runnable scrollToWeekOnTop = new Runnable() {
        @Override
        public void run() {
            list.setSelection(weekOnTop);
        }
    };

    // All at the start of their day.
    private Calendar minDate;
    private Calendar maxDate;
    private final Calendar selectedDate = Calendar.getInstance();
    private final Calendar firstWeekStart = Calendar.getInstance();
    private final Calendar focusedMonth = Calendar.getInstance();
    private final Calendar tempDate = Calendar.getInstance();

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.calendarViewStyle);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index into StyleableIds.CalendarView.
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, StyleableIds.CalendarView, defStyle, 0);
        // Missing or unparseable text gives January 1, 1900 for the min date and January 1, 2100
        // for the max date.
        minDate = parseDate(attributesArray.getString(0), 1900);
        maxDate = parseDate(attributesArray.getString(1), 2100);
        firstDayOfWeek = attributesArray.getInt(2, Calendar.getInstance().getFirstDayOfWeek());
        // Divides the list height among the rows, so it must be at least 1.
        shownWeekCount = attributesArray.getInt(4, 6);
        selectedWeekBackgroundColor = attributesArray.getColor(5, 0);
        focusedMonthDateColor = attributesArray.getColor(6, 0);
        unfocusedMonthDateColor = attributesArray.getColor(7, 0);
        final int weekSeparatorLineColor = attributesArray.getColor(9, 0);
        selectedDateVerticalBar = attributesArray.getDrawable(10);
        final int weekDayTextAppearance = attributesArray.getResourceId(11, android.R.style.TextAppearance_Small);
        dateTextAppearance = attributesArray.getResourceId(12, android.R.style.TextAppearance_Small);
        attributesArray.recycle();

        LayoutInflater.from(context).inflate(LayoutIds.calendar_view, this, true);
        monthName = (TextView) findViewById(ViewIds2.month_name);

        // The seven day names, starting with the first day of the week.
        ViewGroup dayNames = (ViewGroup) findViewById(ViewIds2.day_names);
        for (int i = 0; i < 7; i++) {
            TextView dayName = (TextView) dayNames.getChildAt(i);
            dayName.setTextAppearance(context, weekDayTextAppearance);
            // Calendar numbers days 1 to 7. With Monday (2) first, i = 6 gives (2 + 6 - 1) % 7 + 1
            // = 1, which is Sunday.
            dayName.setText(DateUtils.getDayOfWeekString((firstDayOfWeek + i - 1) % 7 + 1, DateUtils.LENGTH_SHORTEST));
        }

        list = (ListView) findViewById(ViewIds2.list);
        list.setDivider(new ColorDrawable(weekSeparatorLineColor));
        // This one-pixel divider is counted when the row height is worked out.
        list.setDividerHeight(1);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);

        // Starts on today. rangeChanged then pulls it into [min, max].
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        startOfDay(selectedDate);
        rangeChanged();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    public void setMinDate(long minDate) {
        this.minDate.setTimeInMillis(minDate);
        startOfDay(this.minDate);
        rangeChanged();
    }

    public void setMaxDate(long maxDate) {
        this.maxDate.setTimeInMillis(maxDate);
        startOfDay(this.maxDate);
        rangeChanged();
    }

    /**
     * Selects the day of the given instant, kept within the range, and shows its month. Does
     * nothing if that day is selected already.
     */
    public void setDate(long date) {
        tempDate.setTimeInMillis(date);
        startOfDay(tempDate);
        // The same day returns early, with no clamping and no scroll.
        if (tempDate.equals(selectedDate)) {
            return;
        }
        selectedDate.setTimeInMillis(tempDate.getTimeInMillis());
        clampSelectedDate();
        showSelectedMonth();
    }

    /**
     * A tapped day: selects it and tells the listener.
     */
    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        // The tag is the start of the tapped cell's day. Only in-range cells are clickable, so no
        // clamping is needed here.
        selectedDate.setTimeInMillis((Long) v.getTag());
        // Rebinds the rows so the highlight moves to the new day. The list does not scroll.
        adapter.notifyDataSetChanged();
        if (onDateChangeListener != null) {
            onDateChangeListener.onSelectedDayChange(this, selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * The month shown is the one the last day of the top week falls in.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no top week to read.
        if (totalItemCount == 0) {
            return;
        }
        weekStart(firstVisibleItem, tempDate);
        // This is the last day of the top week.
        tempDate.add(Calendar.DAY_OF_MONTH, 6);
        if (tempDate.get(Calendar.YEAR) != focusedMonth.get(Calendar.YEAR)
                || tempDate.get(Calendar.MONTH) != focusedMonth.get(Calendar.MONTH)) {
            setFocusedMonth(tempDate);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void rangeChanged() {
        clampSelectedDate();
        // The list starts with the week holding the min date.
        firstWeekStart.setTimeInMillis(minDate.getTimeInMillis());
        // Backs up to the first day of the week. With Monday (2) first, a Thursday (5) goes back
        // (5 - 2 + 7) % 7 = 3 days, and a Sunday (1) goes back 6. The +7 keeps the result from
        // going negative.
        firstWeekStart.add(Calendar.DAY_OF_MONTH, -((firstWeekStart.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        showSelectedMonth();
    }

    private void clampSelectedDate() {
        if (selectedDate.before(minDate)) {
            selectedDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (selectedDate.after(maxDate)) {
            selectedDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    /**
     * Scrolls so the week holding the first of the selected month is on top.
     */
    private void showSelectedMonth() {
        tempDate.setTimeInMillis(selectedDate.getTimeInMillis());
        tempDate.set(Calendar.DAY_OF_MONTH, 1);
        setFocusedMonth(tempDate);
        // Posted: a list not yet in its window may lay out from the top whatever it was told.
        weekOnTop = Math.max(0, weekIndex(tempDate));
        // weekIndex is negative when the first of the month lies more than a week before the
        // list's first week. For example, 10 days before gives -1, and the top row is used
        // instead. Dropping any pending scroll means only the latest one runs.
        removeCallbacks(scrollToWeekOnTop);
        post(scrollToWeekOnTop);
    }

    private void setFocusedMonth(Calendar date) {
        focusedMonth.setTimeInMillis(date.getTimeInMillis());
        monthName.setText(DateUtils.formatDateTime(getContext(), date.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
        // The rows on screen are rebound in place: a data change would undo a pending scroll.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Passing the existing row as convertView rebinds that same view.
            adapter.getView(list.getFirstVisiblePosition() + i, list.getChildAt(i), list);
        }
    }

    /**
     * Number of whole weeks from the first week of the list to the week of the given day.
     */
    private int weekIndex(Calendar day) {
        // Rounded, as days where the clocks change are not 24 hours long.
        long days = Math.round((day.getTimeInMillis() - firstWeekStart.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
        // Days 0 to 6 give week 0, and days 7 to 13 give week 1. Thanks to the rounding above, a
        // week that loses an hour to a clock change still counts as 7 days.
        return (int) (days / 7);
    }

    private void weekStart(int position, Calendar outDate) {
        outDate.setTimeInMillis(firstWeekStart.getTimeInMillis());
        outDate.add(Calendar.DAY_OF_MONTH, 7 * position);
    }

    private static void startOfDay(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Parses "MM/dd/yyyy"; empty or unparseable text gives January 1 of the default year.
     */
    private static Calendar parseDate(String text, int defaultYear) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(defaultYear, Calendar.JANUARY, 1);
        if (!TextUtils.isEmpty(text)) {
            try {
                // A parsed date has no time part, so it already lies at the start of its day.
                date.setTime(new SimpleDateFormat("MM/dd/yyyy").parse(text));
            } catch (ParseException e) {
                Log.w(LOG_TAG, "Date: " + text + " not in format: " + "MM/dd/yyyy");
            }
        }
        return date;
    }

    /**
     * One row per week, from the week of the min date to the week of the max date.
     */
    private final class WeeksAdapter extends BaseAdapter {

        private final Calendar day = Calendar.getInstance();

        @Override
        public int getCount() {
            // If the max date falls before the first week, the index is negative. The count can
            // then be zero or less.
            return weekIndex(maxDate) + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built here with seven equal-width cells. For the height: a 600-pixel list
            // showing 6 weeks with 1-pixel dividers gives (600 - 5) / 6 = 99 pixels per row.
            // Before layout, the parent height is 0.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                for (int i = 0; i < 7; i++) {
                    TextView cell = new TextView(getContext());
                    cell.setTextAppearance(getContext(), dateTextAppearance);
                    cell.setGravity(Gravity.CENTER);
                    cell.setOnClickListener(CalendarView.this);
                    row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
            // shownWeekCount rows fill the list once it has its height.
            row.setMinimumHeight((parent.getHeight() - (shownWeekCount - 1) * list.getDividerHeight()) / shownWeekCount);

            boolean selectedWeek = false;
            weekStart(position, day);
            for (int i = 0; i < 7; i++) {
                TextView cell = (TextView) row.getChildAt(i);
                // Both ends are inclusive, so the min and max days themselves can be tapped.
                boolean inRange = !day.before(minDate) && !day.after(maxDate);
                cell.setText(inRange ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                cell.setClickable(inRange);
                // onClick reads this tag back as the selected day.
                cell.setTag(day.getTimeInMillis());
                // The year is compared as well, so the same month of another year is drawn as
                // unfocused.
                cell.setTextColor(day.get(Calendar.MONTH) == focusedMonth.get(Calendar.MONTH)
                        && day.get(Calendar.YEAR) == focusedMonth.get(Calendar.YEAR) ? focusedMonthDateColor : unfocusedMonthDateColor);
                // This match holds because both calendars are kept at the start of their day.
                boolean selected = day.equals(selectedDate);
                cell.setBackgroundDrawable(selected ? selectedDateVerticalBar : null);
                selectedWeek |= selected;
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            // 0 is transparent, which clears the highlight on a recycled row.
            row.setBackgroundColor(selectedWeek ? selectedWeekBackgroundColor : 0);
            return row;
        }
    }
}

/*
 * Formats dates and reminder times with the device's locale and the user's date and time settings,
 * read once from android.text.format.DateFormat in the constructor. Dates are read as calendar
 * days in UTC (optionally in local time for long dates) and rebuilt as local midnight before
 * formatting. This keeps the shown day from shifting with the device's time zone.
 */
package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Nicely formats dates for presentation to the user.
 * 
 */
public final class DateTextFormatter
{
    private final DateFormat timeFormat;
    private final DateFormat dateFormat;
    private final DateFormat longDateFormat;
    private final DateFormat mediumDateFormat;
    private final DateFormat yearlessDateFormat;

    public DateTextFormatter(Context context)
    {
        this.mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        this.longDateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
        SimpleDateFormat yearlessDateFormat = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context);
        // Strips the year, and the non-letter separators around it, from the short pattern:
        // "M/d/yyyy" becomes "M/d" and "yyyy-MM-dd" becomes "MM-dd".
        yearlessDateFormat.applyPattern(yearlessDateFormat.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
        this.yearlessDateFormat = yearlessDateFormat;
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    }

    /**
     * Formats the time of day given by the reminder on the given date.
     */
    public final String formatTime(Date date, ReminderTime reminderTime)
    {
        // Combines the local year, month and day of date with the reminder's hour and minute; the
        // deprecated Date getters and constructor all work in the default time zone.
        Date displayedDate = new Date(date.getYear(), date.getMonth(), date.getDate(), reminderTime.getHour(),
                reminderTime.getMinute());
        return this.timeFormat.format(displayedDate);
    }

    public final String format(Date date)
    {
        Calendar calendar = new GregorianCalendar(TaskConverter.UTC_ZONE);
        calendar.setTimeInMillis(date.getTime());
        // The Date constructor counts years from 1900. The UTC fields are rebuilt as local
        // midnight, so a day stored at UTC midnight shows as that day even west of UTC, where the
        // raw instant falls on the previous evening.
        date = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return this.mediumDateFormat.format(date);
    }

    public final String formatLongDate(Date date, boolean utc)
    {
        Calendar calendar;
        // utc chooses whether the day is read in UTC or in the device's default zone.
        if (utc)
        {
            calendar = new GregorianCalendar(TaskConverter.UTC_ZONE);
        }
        else
        {
            calendar = new GregorianCalendar();
        }
        calendar.setTimeInMillis(date.getTime());
        date = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return this.longDateFormat.format(date);
    }

    /**
     * Returns a date description in UTC format without the year.
     */
    public final String formatDateWithoutYear(Date date)
    {
        Calendar calendar = new GregorianCalendar(TaskConverter.UTC_ZONE);
        calendar.setTimeInMillis(date.getTime());
        Date day = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return this.yearlessDateFormat.format(day);
    }
}

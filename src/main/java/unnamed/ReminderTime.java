package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The time portion of an automatic reminder policy.
 */

public final class ReminderTime {

    /**
     * This shared "Off" instance is what parse returns for the text "Off". It has hour and minute
     * both set to 0.
     */
    public static ReminderTime OFF = new ReminderTime();

    private final boolean enabled;
    private final int hour;
    private final int minute;

    /**
     * Constructs a new instance.
     */
    public ReminderTime(final int hoursOfDay, final int minutesPastHour) {
        this.enabled = true;
        this.hour = hoursOfDay;
        this.minute = minutesPastHour;
    }

    private ReminderTime() {
        this.enabled = false;
        this.hour = 0;
        this.minute = 0;
    }

    /**
     * Indicates whether auto-reminder is enabled.
     * @return true if enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets the hour of the day component.
     * @return the hour of the day
     */
    public int getHour() {
        return hour;
    }

    /**
     * Gets the minute component.
     * @return the minute component
     */
    public int getMinute() {
        return minute;
    }

    /**
     * Calculates the dateTime of the next alarm given a due date. Shifts the
     * date by the local time zone offset before adding the time of day.
     *
     * @param dueDate when at which to alarm
     * @return the calculated date/time
     */
    public Date toScheduledDate(final Date dueDate) {
        // dueDate is treated as UTC midnight. The local offset is removed, then the time of day is
        // added. For example, with an offset of +1h and a 07:30 reminder, 00:00 UTC becomes 23:00
        // the day before, and then 06:30 UTC the next day, which is 07:30 local time.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = TimeZone.getDefault().getOffset(dueDate.getTime());
        calendar.setTime(dueDate);
        calendar.add(Calendar.MILLISECOND, - offset);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    @Override
    public String toString() {
        // The output must stay readable by parse, which is why it uses the "HH:MM" form or "Off".
        return enabled ? String.format("%02d:%02d", hour, minute) : "Off";
    }

    @Override
    public boolean equals(final Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (obj instanceof ReminderTime) {
                ReminderTime other = (ReminderTime) obj;
                equal = other.enabled == enabled && other.hour == hour && other.minute == minute;
            } else {
                equal = super.equals(obj);
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // The hash is enabled + 31*minute + 961*hour. For example, 07:30 gives 1 + 930 + 6727 =
        // 7658.
        return (enabled ? 1 : 0)
                + (minute * 31)
                + (hour * 961);
    }

    /**
     * Parses an instance of {@link ReminderTime} from the given string.
     *
     * @param strValue      to parse
     * @param defaultValue  returned when value is literally "Default"
     * @return a parsed value, the default specified, or null if value is null or can't be parsed
     */
    public static ReminderTime parse(String strValue, ReminderTime defaultValue) {
        ReminderTime parsed;
        if (strValue == null) {
            parsed = null;
        } else if ("Off".equals(strValue)) {
            parsed = OFF;
        } else if ("Default".equals(strValue)) {
            parsed = defaultValue;
        } else {
            try {
                // The limit of 2 keeps any further colons in the minute part, where parseInt
                // rejects them and null is returned.
                String[] parts = strValue.split(":", 2);
                if (parts.length == 2) {
                    final int parsedHour = Integer.parseInt(parts[0]);
                    final int parsedMinute = Integer.parseInt(parts[1]);
                    parsed = new ReminderTime(parsedHour, parsedMinute);
                } else {
                    parsed = null;
                }
            } catch (NumberFormatException e) {
                parsed = null;
            }
        }
        return parsed;
    }
}

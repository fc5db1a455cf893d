/*
 * Checks how ReminderTime reads and writes its text form and how it turns a due day into an alarm
 * date; the JVM default time zone is changed by one test and put back after every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class ReminderTimeTest {

    /**
     * Captured when the test instance is built, before any test changes the zone.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void parsesWhatItFormats() {
        ReminderTime time = ReminderTime.parse("07:05", null);
        assertEquals(new ReminderTime(7, 5), time);
        assertEquals("07:05", time.toString());
        // OFF's text parses back to the very same OFF instance.
        assertSame(ReminderTime.OFF, ReminderTime.parse(ReminderTime.OFF.toString(), null));
        ReminderTime fallback = new ReminderTime(6, 0);
        // "Default" yields the fallback object itself, not a copy.
        assertSame(fallback, ReminderTime.parse("Default", fallback));
        // Text with only an hour or with seconds parses to null, and so does null input, even with
        // a fallback.
        assertNull(ReminderTime.parse("7", null));
        assertNull(ReminderTime.parse("7:30:00", null));
        assertNull(ReminderTime.parse(null, fallback));
    }

    @Test
    public void schedulesAtTheLocalTimeOfTheDueDay() {
        // A fixed offset with no daylight saving keeps the expected value exact.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        Date dueDay = new Date(Date.UTC(112, 4, 10, 0, 0, 0)); // 2012-05-10, UTC midnight
        Date alarm = new ReminderTime(7, 30).toScheduledDate(dueDay);
        // 7:30 at GMT+1 is 6:30 UTC, so the alarm is the due day's UTC midnight plus six and a
        // half hours.
        assertEquals(Date.UTC(112, 4, 10, 6, 30, 0), alarm.getTime());
    }
}

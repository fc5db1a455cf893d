package unnamed;

import com.google.api.client.util.DateTime;

import java.util.Date;
import java.util.TimeZone;

/**
 * A date-time as the Tasks service writes it (RFC 3339). It also serves as the updatedMin cursor of
 * a task fetch; the empty cursor means no lower bound.
 */
public final class SyncCursor {
    private final DateTime dateTime;

    /**
     * This is the empty cursor: no lower bound, getValue() returns 0 and toString gives no text.
     */
    public SyncCursor() {
        this.dateTime = null;
    }

    /**
     * The instant comes from date. The zone sets the offset that toString writes.
     */
    public SyncCursor(Date date, TimeZone zone) {
        this.dateTime = new DateTime(date, zone);
    }

    /**
     * Text that is not RFC 3339 makes parseRfc3339 throw.
     */
    SyncCursor(String rfc3339) {
        this.dateTime = DateTime.parseRfc3339(rfc3339);
    }

    final boolean isEmpty() {
        return this.dateTime == null;
    }

    /**
     * Milliseconds since the epoch; 0 for the empty cursor.
     */
    public final long getValue() {
        return this.dateTime != null ? this.dateTime.getValue() : 0;
    }

    @Override
    public final String toString() {
        return this.dateTime != null ? this.dateTime.toStringRfc3339() : "";
    }
}

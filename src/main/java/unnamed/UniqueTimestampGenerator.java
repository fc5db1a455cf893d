/*
 * Hands out Dates one millisecond apart, starting at construction time, so values never repeat
 * within one instance.
 */
package unnamed;

import java.util.Date;

public final class UniqueTimestampGenerator {
    private final Date lastTime = new Date();

    public final Date nextTimestamp() {
        Date result = new Date(this.lastTime.getTime());
        this.lastTime.setTime(this.lastTime.getTime() + 1);
        return result;
    }
}

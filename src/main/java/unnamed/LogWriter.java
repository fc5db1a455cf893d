/*
 * A Writer that gathers characters into lines and sends each completed line to the Android debug
 * log under the given tag; flush and close also send any partial line.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * Writes to a log.
 */
public final class LogWriter extends Writer {

    private StringBuilder buffer = new StringBuilder(128);
    private final String mTag;

    /**
     * Create a LogWriter with the given tag.
     * @param tag the log tag
     */
    public LogWriter(String tag) {
        super();
        mTag = tag;
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @SuppressWarnings("checkstyle:HiddenField")
    @Override
    public void write(char[] buffer, int offset, int count) {
        for (int i = 0; i < count; ++i) {
            char c = buffer[offset + i];
            // A newline ends the line and is not logged itself; a carriage return is kept as an
            // ordinary character.
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }

    private void flushLine() {
        // Empty lines are skipped, so back-to-back newlines produce no blank log entries.
        if (buffer.length() > 0) {
            Log.d(mTag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }
}

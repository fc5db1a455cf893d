package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out task ids before their rows are inserted; safe to call from any thread.
 */
public final class IdGenerator {
    private final AtomicLong lastId;

    public IdGenerator(long lastId) {
        this.lastId = new AtomicLong(lastId);
    }

    public long nextId() {
        // Each call returns one above the last; built with 41, the first id is 42.
        return lastId.incrementAndGet();
    }
}

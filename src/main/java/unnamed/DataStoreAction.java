package unnamed;

/**
 * The store is passed in, so an action holds no database reference of its own.
 */
public interface DataStoreAction {
    /**
     * Applies the change to the task store, timestamped by the generator, and returns the ids of
     * the lists and tasks it touched.
     */
    ChangedIds apply(DataStore taskStore, UniqueTimestampGenerator timestampGenerator);
}

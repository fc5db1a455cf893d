package unnamed;

public interface SelectionFactory {
    /**
     * Builds the checked selection from the task store and a timestamp generator.
     */
    CheckedItems createSelection(DataStore taskStore, UniqueTimestampGenerator timestampGenerator);
}

package unnamed;

/**
 * Keys the case numbers held in SyncStateSwitchMap.
 */
public enum SyncState {
	TaskList, SyncContainer, SyncFailed
}

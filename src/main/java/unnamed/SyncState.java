package unnamed;

/**
 * Keys the case numbers held in ViewModeSwitchMap.
 */
public enum SyncState {
	TaskList, SyncContainer, SyncFailed
}

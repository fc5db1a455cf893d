/*
 * Lookup table indexed by SyncState ordinal that gives 1, 2 or 3 for TaskList, SyncContainer and
 * SyncFailed, and 0 for any other constant.
 */
package unnamed;

/**
 * Maps the ordinals of {@link SyncState} to switch case numbers.
 */
public final class SyncStateSwitchMap {
	public static final int[] $SwitchMap$unnamed$SyncState = new int[SyncState.values().length];

	static {
		// Each entry has its own try, so a constant missing at run time leaves just its slot at 0.
		try {
			$SwitchMap$unnamed$SyncState[SyncState.TaskList.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$SyncState[SyncState.SyncContainer.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$SyncState[SyncState.SyncFailed.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}

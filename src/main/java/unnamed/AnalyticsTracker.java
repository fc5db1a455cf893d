/*
 * Sets up usage tracking: keeps the sync scheduler and the analytics preferences, and builds a
 * Tracker from ByteTable.tableBytes, the package name and the device's ANDROID_ID.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class AnalyticsTracker {
    private final SyncScheduler syncScheduler;
    private final SharedPreferences preferences;
    private final Tracker tracker;

    public AnalyticsTracker(SyncScheduler syncScheduler, Context applicationContext, SharedPreferences analyticsPreferences) {
        this.syncScheduler = syncScheduler;
        this.preferences = analyticsPreferences;
        // The secure ANDROID_ID is the device value handed to the tracker.
        String androidId = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        tracker = new Tracker(ByteTable.tableBytes, "ch.teamtasks.tasks", androidId);
    }
}

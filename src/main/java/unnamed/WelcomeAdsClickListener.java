package unnamed;

import android.app.Activity;
import android.preference.Preference;

import ch.teamtasks.tasks.WelcomeAdsActivity;

/**
 * Opens the paid app's store page.
 */
public final class WelcomeAdsClickListener implements Preference.OnPreferenceClickListener {

    final Activity activity;

    /**
     * Create the listener instance.
     *
     * @param owner to use
     */
    public WelcomeAdsClickListener(final Activity owner) {
        activity = owner;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Returning true marks the click as handled.
        activity.startActivity(WelcomeAdsActivity.createPaidAppIntent(activity));
        return true;
    }
}

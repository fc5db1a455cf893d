/*
 * Opens the intent that WelcomeAdsActivity builds for the paid app; unlike the continue button,
 * this keeps the welcome screen open.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

public final class WelcomeStartClick implements View.OnClickListener {
    final WelcomeAdsActivity activity;

    public WelcomeStartClick(WelcomeAdsActivity welcomeAdsActivity) {
        activity = welcomeAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(WelcomeAdsActivity.createPaidAppIntent(activity));
    }
}

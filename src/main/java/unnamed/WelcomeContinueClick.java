/*
 * Leaves the welcome screen for the main activity. It finishes the welcome activity, then starts
 * the class held in MainActivityClassHolder with the welcome activity's account as an extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

public final class WelcomeContinueClick implements View.OnClickListener {
    final WelcomeAdsActivity activity;

    public WelcomeContinueClick(WelcomeAdsActivity welcomeAdsActivity) {
        activity = welcomeAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        // finish only schedules the close, so the activity can still start the next one below.
        activity.finish();
        Intent intent = new Intent(activity.getApplicationContext(), MainActivityClassHolder.mainActivityClass);
        intent.putExtra("ch.teamtasks.tasks.arguments.account", WelcomeAdsActivity.getAccount(activity));
        activity.startActivity(intent);
    }
}

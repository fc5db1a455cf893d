/*
 * Click handler for the buy-ad-free button; it starts the activity built by
 * WelcomeAdsActivity.createPaidAppIntent from the owning adapter's Activity.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.WelcomeAdsActivity;

/**
 * Listens to clicks on the "buy ad-free" button.
 */
final class BuyAdFreeClickListener implements View.OnClickListener
{
    final AdListAdapter owner;

    BuyAdFreeClickListener(AdListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.activity.startActivity(WelcomeAdsActivity.createPaidAppIntent(owner.activity));
    }
}

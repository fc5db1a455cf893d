/*
 * Runnable posted by AdListAdapter.showAd that asks the banner in the slot to load a fresh
 * request, then records the time and clears the owner's refreshTask. It does not repost itself;
 * the next showAd schedules another run 20 seconds after this one.
 */
package unnamed;

import android.os.SystemClock;

import com.google.ads.AdView;

/**
 * Refreshes the ad.
 */
final class AdRefreshTask implements Runnable
{
    final AdListAdapter owner;

    AdRefreshTask(AdListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice(AdRequest.TEST_DEVICE);
        // A buy-ad-free button in the slot gets no request, but the time is still recorded.
        if (owner.adContainer.getChildCount() > 0)
        {
            if (owner.adContainer.getChildAt(0) instanceof AdView)
            {
                AdView ad = (AdView) owner.adContainer.getChildAt(0);
                ad.a(adRequest);
            }
        }
        owner.lastLoadTime = SystemClock.elapsedRealtime();
        owner.refreshTask = null;
    }
}

/*
 * Callbacks for one banner. onPrimaryAction stamps the owner's lastLoadTime, so the next refresh
 * waits 20 seconds from it. onSecondaryAction swaps the banner for the buy-ad-free button.
 */
package unnamed;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.ads.AdView;

/**
 * To be attached as listener to a newly-loaded ad.
 */
final class AdLoadListener implements ActionCallback
{
    final AdView adView;
    final AdListAdapter owner;

    AdLoadListener(AdListAdapter owner, AdView adView)
    {
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public final void onPrimaryAction()
    {
        owner.lastLoadTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onSecondaryAction()
    {
        // Clearing refreshTask lets the next showAd schedule a new one. The swap is skipped when
        // the banner is no longer attached.
        owner.refreshTask = null;
        if (adView.getParent() != null)
        {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeAllViews();
            parent.addView(owner.createBuyAdFreeView());
        }
    }
}

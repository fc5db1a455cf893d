/*
 * Shows the task list behind one extra row at position 0 that holds an ad slot. It extends
 * DragAdapter and shifts every other position down by one before delegating. The slot is a
 * LinearLayout that showAd fills with either a banner AdView or a button that opens the paid app.
 * A Handler runs AdRefreshTask to reload the banner. lastLoadTime and refreshTask are shared with
 * AdLoadListener and AdRefreshTask, which set and clear them; a null refreshTask means no refresh
 * is pending.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.Random;

/**
 * This adapter decorates the original task list adapter with an ad-button at the start of
 * the list.
 */
public final class AdListAdapter extends DragAdapter
{
	Activity activity;
    LinearLayout adContainer;
    /**
     * Elapsed-realtime millis of the last load or refresh; 0 means none, so the next refresh is
     * due at once.
     */
    long lastLoadTime = 0;
    /**
     * The AdRefreshTask posted on handler, or null when none is scheduled; showAd only posts a new
     * one while this is null.
     */
    Runnable refreshTask = null;
    private static final Random random = new Random();
    private Handler handler = new Handler();

    public AdListAdapter(Context context, DragAdapterCallbacks adapter)
    {
        super(context, adapter);
        // The context must be an Activity, because it supplies the layout inflater and starts the
        // paid-app intent.
        this.activity = (Activity) context;
        this.adContainer = new LinearLayout(this.activity);
        // Full width and content height, since the container itself is the row view handed to the
        // list for position 0.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        this.adContainer.setLayoutParams(layoutParams);
        context.getResources().getDrawable(DrawableIds.ad);
    }

    /**
     * Inflates the buy-ad-free button; AdLoadListener also uses it to replace a banner in place.
     */
    final View createBuyAdFreeView()
    {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View buyButton = inflater.inflate(LayoutIds.buy_ad_free_view, null);
        buyButton.setOnClickListener(new BuyAdFreeClickListener(this));
        return buyButton;
    }

    public final void onPause()
    {
        // Only a banner is stopped, destroyed and removed; a buy-ad-free button stays in the
        // container.
        if (adContainer.getChildCount() > 0)
        {
            if (adContainer.getChildAt(0) instanceof AdView)
            {
                AdView adView = (AdView) adContainer.getChildAt(0);
                adView.stopLoading();
                adView.destroy();
                adContainer.removeAllViews();
            }
        }
        // Resetting to 0 makes the delay in showAd negative, so the next refresh runs straight
        // away.
        lastLoadTime = 0;
        if (refreshTask != null)
        {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    public final void showAd()
    {
        if (adContainer.getChildCount() == 0)
        {
            View slotView;
            // About three times in four a banner is created, otherwise the buy-ad-free button.
            if (random.nextFloat() < .75f)
            {
            	AdView adView = new AdView(activity, AdSize.BANNER_320x50, "YOUR_AD_UNIT_ID");
                adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                adView.a(new AdLoadListener(this, adView));
                slotView = adView;
            }
            else
            {
                slotView = createBuyAdFreeView();
            }
            adContainer.addView(slotView);
        }
        if (refreshTask == null)
        {
            refreshTask = new AdRefreshTask(this);
            // The delay is 20 s after the last load minus the time since then: loaded at 100000 ms
            // and now at 105000 ms gives 15000 ms. With lastLoadTime 0 the delay is negative and
            // the handler runs the task as soon as it can.
            handler.postDelayed(refreshTask, lastLoadTime + 20000 - SystemClock.elapsedRealtime());
        }
    }

    /**
     * Stops a banner load and cancels the pending refresh but keeps the view, so a later showAd
     * reuses it and only reschedules.
     */
    public final void pauseAd()
    {
        if (adContainer.getChildCount() > 0)
        {
            if (adContainer.getChildAt(0) instanceof AdView)
            {
                AdView adView = (AdView) adContainer.getChildAt(0);
                adView.stopLoading();
            }
        }
        if (refreshTask != null)
        {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    public final void destroyAd()
    {
        // Pausing first cancels any refresh before the banner is destroyed; the destroyed view
        // itself stays in the container.
        pauseAd();
        if (adContainer.getChildCount() > 0)
        {
            if (adContainer.getChildAt(0) instanceof AdView)
            {
                AdView adView = (AdView) adContainer.getChildAt(0);
                adView.destroy();
            }
        }
    }

    /**
     * Row 0 and row 1 both map to task 0, since the ad row has no task of its own.
     */
    @Override
    public final void startDrag(int position, int itemHeight)
    {
        super.startDrag(position != 0 ? position - 1 : 0, itemHeight);
    }

    @Override
    public final void updateDropPosition(int position, View dragItemView)
    {
        super.updateDropPosition(position != 0 ? position - 1 : 0, dragItemView);
    }

    @Override
    public final void stopDrag()
    {
        super.stopDrag();
    }

    @Override
    public final int getCount()
    {
        return super.getCount() + 1;
    }

    @Override
    public final Object getItem(int position)
    {
        return position != 0 ? super.getItem(position - 1) : null;
    }

    /**
     * Fixed id for the ad row, so it never takes the id of a task.
     */
    @Override
    public final long getItemId(int position)
    {
        return position != 0 ? super.getItemId(position - 1) : -315879L;
    }

    /**
     * The ad row uses IGNORE_ITEM_VIEW_TYPE so the ListView never recycles the container as
     * convertView for a task row, which is also why getViewTypeCount needs no extra type.
     */
    @Override
    public final int getItemViewType(int position)
    {
        return position != 0 ? super.getItemViewType(position - 1) : IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * For row 0 the same container instance is returned every time and convertView is ignored.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        return position != 0 ? super.getView(position - 1, convertView, parent) : adContainer;
    }

    @Override
    public final int getViewTypeCount()
    {
        return super.getViewTypeCount();
    }

    /**
     * Never empty, because the ad row is present even when there are no tasks.
     */
    @Override
    public final boolean isEmpty()
    {
        return false;
    }

    @Override
    public final boolean isEnabled(int position)
    {
        return position != 0 ? super.isEnabled(position - 1) : true;
    }

    @Override
    public final View getDragView(View dragItemView)
    {
        return super.getDragView(dragItemView);
    }

    /**
     * Nothing can be dropped onto the ad row; DragListView also checks this before starting a drag
     * there.
     */
    @Override
    public final boolean canDropAt(int position)
    {
    	return position != 0 ? super.canDropAt(position - 1) : false;
    }
}

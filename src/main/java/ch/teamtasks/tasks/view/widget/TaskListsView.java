/*
 * Screen container that switches among a ViewPager of task lists with its TitlePageIndicator, a
 * sync progress container and a sync-failed view, plus a short-lived clear-completed button.
 * setPagerAdapter registers this view as the pager's page listener, and each page event goes first
 * to the indicator and then to the listener from setPageChangeListener, which must be set before
 * paging starts. The clear-completed button hides itself 5000 after the last
 * showClearCompletedButton call, or on any page selection, and the clearPending flag blocks
 * repeated fade-outs until one finishes. Fades go through AppComponent's platform compat object.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TitlePageIndicator;

import unnamed.AppComponent;
import unnamed.OnPageChangeListener;
import unnamed.SyncState;
import unnamed.ViewIds2;

public class TaskListsView extends RelativeLayout implements OnPageChangeListener {

    private ViewPager pager;
    private TitlePageIndicator indicator;
    private View clearCompletedTasks;
    private View syncContainer;
    private View syncFailedView;
    private Button retryButton;
    private OnPageChangeListener pageListener;
    /**
     * A single instance lets removeCallbacks cancel the pending hide before it is posted again.
     */
    private final DelayedHideClearRunnable hideClearRunnable = new DelayedHideClearRunnable();
    /**
     * True from the start of a clear-button fade-out until its completion runnable runs or
     * resetClearPending is called.
     */
    private boolean clearPending;

    public TaskListsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pager = (ViewPager) findViewById(ViewIds2.pager);
        indicator = (TitlePageIndicator) findViewById(ViewIds2.indicator);
        clearCompletedTasks = findViewById(ViewIds2.clearCompletedTasks);
        syncContainer = findViewById(ViewIds2.sync_container);
        syncFailedView = findViewById(ViewIds2.sync_failed);
        retryButton = (Button) findViewById(ViewIds2.retryButton);
    }

    /**
     * Each shown case leaves exactly one of the three groups visible: pager with indicator, sync
     * container, or sync-failed view.
     */
    public final void showState(SyncState state) {
        switch(state) {
            case TaskList:
                syncContainer.setVisibility(View.GONE);
                syncFailedView.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
                break;
            case SyncContainer:
                syncContainer.setVisibility(View.VISIBLE);
                syncFailedView.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
                break;
            case SyncFailed:
                syncContainer.setVisibility(View.GONE);
                syncFailedView.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
                break;
        }
    }

    public final boolean isSyncContainerVisible() {
        return syncContainer.getVisibility() == View.VISIBLE;
    }

    public final boolean isSyncFailedVisible() {
        return syncFailedView.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike showState, this animates: pager and indicator fade in with duration 1000, and the
     * sync container stays visible until HideProgressRunnable sets it GONE when its fade-out ends.
     */
    public final void showTaskList() {
        pager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        syncFailedView.setVisibility(View.GONE);
        AppComponent.getPlatformCompat().fadeIn(pager, 1000);
        AppComponent.getPlatformCompat().fadeIn(indicator, 1000);
        AppComponent.getPlatformCompat().fadeOut(syncContainer,
                new HideProgressRunnable(this), 1000);
    }

    public final void setRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public final Button getRetryButton() { return retryButton; }

    public final void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageListener = pageChangeListener;
    }

    public final void invalidateIndicator() { indicator.invalidate(); }

    public final void setPage(int position) { pager.setCurrentItem(position, false); }

    public final void setPageAnimated(int position) { pager.setCurrentItem(position, true); }

    public final int getCurrentPage() { return pager.getCurrentItem(); }

    /**
     * indicator.setViewPager registers the indicator as the pager's listener; the later
     * setOnPageChangeListener call replaces it with this view, which is why every callback below
     * forwards to the indicator itself.
     */
    public final void setPagerAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
        pager.setOnPageChangeListener(this);
    }

    public final void setClearCompletedClickListener(OnClickListener listener) {
        clearCompletedTasks.setOnClickListener(listener);
    }

    public final View getClearCompletedButton() { return clearCompletedTasks; }

    /**
     * Static accessors let helper classes reach private state; resetClearPending clears the guard
     * without touching the button.
     */
    public static View getClearCompletedContainer(TaskListsView view) { return view.clearCompletedTasks; }

    public static void resetClearPending(TaskListsView view) { view.clearPending = false; }

    public static View getSyncContainer(TaskListsView view) { return view.syncContainer; }

    /**
     * Each call restarts the 5000 delay; example: calls at 0 and 3000 move the hide to 8000. The
     * fade-in runs only when the button was not visible.
     */
    public final void showClearCompletedButton() {
        removeCallbacks(hideClearRunnable);
        postDelayed(hideClearRunnable, 5000);

        if(clearCompletedTasks.getVisibility() != VISIBLE) {
            clearCompletedTasks.setVisibility(VISIBLE);
            AppComponent.getPlatformCompat().fadeIn(clearCompletedTasks, 0);
        }
    }

    /**
     * Returns at once while a fade-out is pending. Any state other than GONE, INVISIBLE included,
     * starts a fade-out: the hide timer is cancelled and the flag is set. The button stays in
     * layout until the completion runnable sets it GONE.
     */
    public final void hideClearCompletedButton() {
        if(clearPending) return;
        if(clearCompletedTasks.getVisibility() != GONE) {
            removeCallbacks(hideClearRunnable);
            clearPending = true;
            AppComponent.getPlatformCompat().fadeOut(clearCompletedTasks,
                    new ClearCompletedFadedOutRunnable(this), 0);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // pageListener is used without a null check, so it must be set before the pager scrolls.
        pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting another page hides the clear button before the event is forwarded.
        hideClearCompletedButton();
        indicator.onPageSelected(position);
        pageListener.onPageSelected(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
        pageListener.onPageScrollStateChanged(state);
    }

    // Hides the clear-completed button a while after it was shown
    private class DelayedHideClearRunnable implements Runnable {
        public void run() {
            hideClearCompletedButton();
        }
    }

    /**
     * Completion callback of the clear-button fade-out; it removes the button from layout and
     * clears the guard so a later hide can start again.
     */
    private class ClearCompletedFadedOutRunnable implements Runnable {
        final TaskListsView view;
        ClearCompletedFadedOutRunnable(TaskListsView view) {
            this.view = view;
        }
        public void run() {
            clearCompletedTasks.setVisibility(GONE);
            view.clearPending = false;
        }
    }

    /**
     * Completion callback of the sync container fade-out in showTaskList; only then does that call
     * leave the container GONE.
     */
    private class HideProgressRunnable implements Runnable {
        final TaskListsView view;
        HideProgressRunnable(TaskListsView view) {
            this.view = view;
        }
        public void run() {
            syncContainer.setVisibility(GONE);
        }
    }
}

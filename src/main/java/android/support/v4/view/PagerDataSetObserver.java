package android.support.v4.view;

import android.database.DataSetObserver;

/**
 * We alert the ViewPager of changes to the data set here.
 */
public final class PagerDataSetObserver extends DataSetObserver {

    final ViewPager pager;

    private PagerDataSetObserver(final ViewPager pager) {
        this.pager = pager;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    public PagerDataSetObserver(final ViewPager pager, final byte unused) {
        this(pager);
    }

    @Override
    public void onChanged() {
        // Both a change and an invalidation lead to the same refresh of the pager.
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }

}

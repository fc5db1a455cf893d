/*
 * Adds a way to show a dialog fragment that may commit with state loss allowed. Both standard show
 * overloads route into it with state loss disallowed, and dismissal can skip the state check.
 */
package android.support.v4.app;

public class SaneDialogFragment extends DialogFragment {
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return show(transaction, tag, false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        transaction.add(this, tag);
        mRemoved = false;
        // The commit result is stored as the back-stack id and also returned.
        mBackStackId = allowStateLoss
                ? transaction.commitAllowingStateLoss() : transaction.commit();
        return mBackStackId;
    }

    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }
}

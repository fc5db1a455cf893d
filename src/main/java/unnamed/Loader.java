package unnamed;

import android.support.v4.util.DebugUtils;

/**
 * Holds a loader's id, its state flags and the listener it reports to.
 */
public final class Loader<D> {

    /**
     * The listener being reported to.
     */
    public OnLoadCompleteListener<D> listener;

    public boolean mStarted;
    public boolean abandoned;
    public boolean reset;
    public boolean contentChanged;
    public int mId;

    /**
    * Unregister a class previously registered as a listener.
    *
    * @param listener The listener to unregister.
    */
    public final void unregisterListener(OnLoadCompleteListener<D> listener) {
        // Only the listener currently registered can be removed. With none registered this throws
        // IllegalStateException; with a different one it throws IllegalArgumentException, and the
        // field is left unchanged.
        if (this.listener == null) {
            throw new IllegalStateException("No listener register");
        }
        if (this.listener != listener) {
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        }
        this.listener = null;
    }

    @Override
    public final String toString() {
        // Produces the short class tag followed by " id=<mId>}". 64 is only the builder's starting
        // capacity.
        StringBuilder sb = new StringBuilder(64);
        DebugUtils.buildShortClassTag(this, sb);
        sb.append(" id=");
        sb.append(mId);
        sb.append("}");
        return sb.toString();
    }

}

/*
 * No-op edge effect used by EdgeEffectCompat below Ice Cream Sandwich. It creates a null handle,
 * always reports itself finished, and returns false from pull, release and draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

final class BaseEdgeEffectImpl implements EdgeEffectImpl {

    @Override
    public Object createEdgeEffect(final Context context) {
        return null;
    }

    @Override
    public void setSize(final Object edgeEffect, final int width, final int height) {
    }

    @Override
    public boolean isFinished(final Object edgeEffect) {
        return true;
    }

    @Override
    public void finish(final Object edgeEffect) {
    }

    @Override
    public boolean onPull(final Object edgeEffect, final float deltaDistance) {
        return false;
    }

    @Override
    public boolean onRelease(final Object edgeEffect) {
        return false;
    }

    @Override
    public boolean draw(final Object edgeEffect, final Canvas canvas) {
        return false;
    }

}

/*
 * Edge-effect implementation backed by the platform EdgeEffect. Each method casts the handle from
 * createEdgeEffect and delegates to it, so passing any other object throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

final class IcsEdgeEffectImpl implements EdgeEffectImpl {

    @Override
    public Object createEdgeEffect(final Context context) {
        return new EdgeEffect(context);
    }

    @Override
    public void setSize(final Object edgeEffect, final int width, final int height) {
        ((EdgeEffect) edgeEffect).setSize(width, height);
    }

    @Override
    public boolean isFinished(final Object edgeEffect) {
        return ((EdgeEffect) edgeEffect).isFinished();
    }

    @Override
    public void finish(final Object edgeEffect) {
        ((EdgeEffect) edgeEffect).finish();
    }

    @Override
    public boolean onPull(final Object edgeEffect, final float deltaDistance) {
        ((EdgeEffect) edgeEffect).onPull(deltaDistance);
        // Always reports the pull as handled, since the platform call returns no result here.
        return true;
    }

    @Override
    public boolean onRelease(final Object edgeEffect) {
        final EdgeEffect effect = (EdgeEffect) edgeEffect;
        effect.onRelease();
        // Releases first, then reports whether the animation already finished as a result.
        return effect.isFinished();
    }

    @Override
    public boolean draw(final Object edgeEffect, final Canvas canvas) {
        return ((EdgeEffect) edgeEffect).draw(canvas);
    }

}

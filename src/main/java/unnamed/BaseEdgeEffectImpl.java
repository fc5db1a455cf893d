package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Used below API 14. It creates a null handle, always reports finished, never takes a pull and
 * never asks for another frame.
 */
final class BaseEdgeEffectImpl implements EdgeEffectImpl {

    @Override
    public Object createEdgeEffect(final Context context) {
        return null;
    }

    @Override
    public void setSize2(final Object edgeEffect, final int width, final int height) {
    }

    @Override
    public boolean isFinished2(final Object edgeEffect) {
        return true;
    }

    @Override
    public void finish2(final Object edgeEffect) {
    }

    @Override
    public boolean onPull2(final Object edgeEffect, final float deltaDistance) {
        return false;
    }

    @Override
    public boolean onRelease(final Object edgeEffect) {
        return false;
    }

    @Override
    public boolean draw2(final Object edgeEffect, final Canvas canvas) {
        return false;
    }

}

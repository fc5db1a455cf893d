package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

/**
 * This class provides access to EdgeEffect functionality when available on
 * the running platform. Earlier platform versions get no-ops.
 */
public final class EdgeEffectCompat {

    /**
     * Picked once when the class loads. API 14 and later wrap the platform EdgeEffect; earlier
     * versions get an implementation that does nothing.
     */
    private static EdgeEffectImpl IMPL;

    static {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new IcsEdgeEffectImpl();
        } else {
            IMPL = new BaseEdgeEffectImpl();
        }
    }

    /**
     * This is an opaque handle owned by IMPL and is null on the no-op implementation, so only IMPL
     * may use it.
     */
    private Object edgeEffect;

    /**
     * Construct a new EdgeEffect for the provided context.
     *
     * @param context Context used to create the EdgeEffect
     */
    public EdgeEffectCompat(Context context) {
        edgeEffect = IMPL.createEdgeEffect(context);
    }

    /**
     * Reports the new size of the EdgeEffect target.
     *
     * @param width width of the target area in pixels
     * @param height height of the target area in pixels
     */
    public void setSize(final int width, final int height) {
        IMPL.setSize(edgeEffect, width, height);
    }

    /**
     * Returns whether the edge effect is finished and ready to be removed.
     *
     * @return {@code true} if the EdgeEffect is finished, {@code false} otherwise.
     */
    public boolean isFinished() {
        return IMPL.isFinished(edgeEffect);
    }

    /**
     * Immediately finish the current edge effect animation
     */
    public void finish() {
        IMPL.finish(edgeEffect);
    }

    /**
     * A view should call this when the touch surface is pulled.
     *
     * @param deltaDistance Change in distance since the last call.
     * @return {@code true} if the pull was passed on to an EdgeEffect.
     */
    public boolean onPull(final float deltaDistance) {
        // The platform implementation always returns true here and the no-op implementation always
        // returns false.
        return IMPL.onPull(edgeEffect, deltaDistance);
    }

    /**
     * Call when the object is released after being pulled.
     *
     * @return {@code true} if the EdgeEffect is finished afterwards.
     */
    public boolean onRelease() {
        // Returns the finished state after release on the platform implementation. The no-op
        // implementation returns false here, even though its isFinished reports true.
        return IMPL.onRelease(edgeEffect);
    }

    /**
     * Draw into the provided canvas.
     *
     * @param canvas Canvas to draw into
     * @return {@code true} if drawing should continue beyond this frame
     */
    public boolean draw(final Canvas canvas) {
        return IMPL.draw(edgeEffect, canvas);
    }

}

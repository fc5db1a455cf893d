package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Version-specific strategy. Every method receives the handle from createEdgeEffect, and that
 * handle may be null.
 */
interface EdgeEffectImpl {

    Object createEdgeEffect(Context context);

    void setSize2(Object edgeEffect, int width, int height);

    boolean isFinished2(Object edgeEffect);

    void finish2(Object edgeEffect);

    boolean onPull2(Object edgeEffect, float deltaDistance);

    boolean onRelease(Object edgeEffect);

    boolean draw2(Object edgeEffect, Canvas canvas);

}

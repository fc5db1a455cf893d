/*
 * Edge-effect operations on an untyped handle. Each method takes the Object returned by
 * createEdgeEffect from the same implementation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

interface EdgeEffectImpl {

    Object createEdgeEffect(Context context);

    void setSize(Object edgeEffect, int width, int height);

    boolean isFinished(Object edgeEffect);

    void finish(Object edgeEffect);

    boolean onPull(Object edgeEffect, float deltaDistance);

    boolean onRelease(Object edgeEffect);

    boolean draw(Object edgeEffect, Canvas canvas);

}

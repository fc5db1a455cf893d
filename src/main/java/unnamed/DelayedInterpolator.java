package unnamed;

import android.view.animation.Interpolator;

/**
 * An interpolator which delegates to another interpolator, but only starts to
 * interpolate when a certain threshold is reached. It is a wrapper around an
 * existing interpolater which doesn't start the underlying interpolation
 * earlier.
 */
public final class DelayedInterpolator implements Interpolator
{
    private final float scale;
    private final Interpolator delegate;
    private final float threshold;

    public DelayedInterpolator(float threshold, Interpolator delegate)
    {
        this.delegate = delegate;
        this.threshold = threshold;
        // Maps the remaining range onto 0..1; with threshold 0.5 the scale is 2, so input 0.75
        // gives delegate input 0.5. A threshold of 1 divides by zero.
        this.scale = 1f / (1f - threshold);
    }

    @Override
    public final float getInterpolation(float input)
    {
        // Holds at 0 until the threshold is reached.
        return (input < threshold) ? 0 : this.delegate.getInterpolation((input - this.threshold) * this.scale);
    }
}

/*
 * Runs a given action when a framework fade-out animation ends; the start, repeat and cancel
 * callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;

final class FadeOutListener implements Animator.AnimatorListener {
    final BaseVersionCompat owner;
    final Runnable action;

    FadeOutListener(BaseVersionCompat baseVersionCompat, Runnable runnable) {
        this.owner = baseVersionCompat;
        this.action = runnable;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so the action runs in that case too.
        action.run();
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}

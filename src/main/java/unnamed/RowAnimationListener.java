/*
 * Drives a row's height while its scale animator runs and chains the adapter's queued collapses.
 * The constructor measures the row's natural height; each update sets the height to that height
 * times the animated value plus one pixel, and the end pins it at full height or one pixel. On
 * end, the listener hands the next queued row to animateQueuedRow, or, once the queue is empty,
 * applies the task list the adapter held back.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;

/**
 * Animation listener for row animations.
 * Resizes the row's height along with the animated value and, when done,
 * starts the next queued row or applies pending list updates.
 */
// $Codepro.audit.disable customAnnotationCanBeUsed
final class RowAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	private final View view;
	final AnimatedTaskAdapter owner;
	private int measuredHeight;
	private boolean appearing;
	private final AbsListView.LayoutParams layoutParams;

	public RowAnimationListener(final AnimatedTaskAdapter owner,
								final boolean appearing, final View view) {
		this.owner = owner;
		this.view = view;
		this.appearing = appearing;
		// Unspecified specs yield the height the row wants regardless of current layout, the
		// height to grow to or shrink from.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		measuredHeight = view.getMeasuredHeight();
		layoutParams = new AbsListView.LayoutParams(0, 0);
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		owner.runningViews.add(view);
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		// Final height: full height when appearing, 1 pixel when collapsed
		view.setLayoutParams(new AbsListView.LayoutParams(view.getWidth(),
				appearing ? measuredHeight : 1));
		owner.runningViews.remove(view);

		// The last queued row decelerates; earlier ones move at constant speed.
		if (owner.queuedViews.size() > 0) {
			AnimatedTaskAdapter.animateQueuedRow(
					owner,
					owner.queuedViews.get( 0 ),
					owner.animationDuration,
					owner.queuedViews.size() == 1 ? new DecelerateInterpolator(): new LinearInterpolator() );

			owner.queuedViews.remove(0);
		} else if (owner.tasksAfterAnimation != null) {
			owner.setTasks(owner.tasksAfterAnimation, owner.indentsAfterAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		// A row with no width yet has not been laid out, so its height is left alone.
		if (view.getWidth() != 0) {
			final float animatedValue = (Float) animation.getAnimatedValue();
			// E.g. a measured height of 100 at value 0.5 gives 51; the extra pixel keeps a
			// collapsed row at 1 rather than 0.
			final int height = (int) (measuredHeight * animatedValue) + 1;
			layoutParams.width = view.getWidth();
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}
}

/*
 * Makes rows grow in when tasks are added and shrink out when they are completed or removed, and
 * holds back new task lists until the motion is over. A removal collapses the first visible row at
 * once and queues the other visible rows in queuedViews; RowAnimationListener plays them one after
 * another and then applies any list that setTasks stored meanwhile. Tasks with no bound row yet
 * are kept in completingIds or addedTasks and animated from createItemView once their row is
 * built. The animating flag and runningViews together decide whether setTasks applies a list now
 * or keeps it for later.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sectioned task adapter that animates rows being added and removed.
 */
// $Codepro.audit.disable numericLiterals
public final class AnimatedTaskAdapter extends SectionedTaskAdapter {

	/**
	 * Compatability layer for view capabilities
	 */
	private final VersionCompat rowHelper;
	/**
	 * Set by startAnimating and by an animated addTask to hold back setTasks before any animator
	 * exists; cleared when a row animation is started or when nothing turns out to need animating.
	 */
	private boolean animating;
	private final Set<Task> addedTasks = new HashSet<Task>();
	/**
	 * Rows whose scale animator is running, kept up to date by RowAnimationListener; while it is
	 * not empty, setTasks stores its list instead of applying it.
	 */
	final Set<View> runningViews = new HashSet<View>();
	final List<View> queuedViews = new ArrayList<View>();
	/**
	 * IDs of tasks to collapse whose row was not bound when asked; createItemView collapses such a
	 * row as soon as it is built and then drops the ID.
	 */
	private final Set<TaskId> completingIds = new HashSet<TaskId>();
	List<Task> tasksAfterAnimation;
	List<Integer> indentsAfterAnimation;
	int animationDuration;

	/**
	 * Starts the non-collapsing animation of a queued row; used by {@link RowAnimationListener}.
	 */
	static void animateQueuedRow(final AnimatedTaskAdapter adapter, final View row,
			final int duration, final Interpolator interpolator) {
		adapter.animateRow(row, false, duration, interpolator);
	}

	// $Codepro.audit.disable parameterNumber
	public AnimatedTaskAdapter(final Context context,
							   final CompoundButton.OnCheckedChangeListener checkedListener,
							   final View.OnClickListener clickListener,
							   final View.OnLongClickListener longClickListener,
							   final boolean dragEnabled,
							   final SortMode sortMode, final VersionCompat rowHelper,
							   final TaskMoveListener moveListener,
							   final DragListener dragListener,
							   final ItemSelectionTracker selectedState, final boolean useFullWidth) {
		super(context, checkedListener, clickListener, longClickListener, dragEnabled,
				sortMode, moveListener, dragListener, selectedState, useFullWidth);
		this.rowHelper = rowHelper;
	}

	@Override
	public final long getItemId(final int position) {
		// Positions double as IDs, so an ID names a slot rather than a task and changes when rows
		// shift.
		return position;
	}

	@Override
	protected final View createHeaderView(final int position, final View v) {
		final View result = super.createHeaderView(position, v);
		// A recycled header may still be faded or shrunk from a collapse, so alpha and scale are
		// restored.
		rowHelper.resetAlpha(result);
		rowHelper.resetScale(result);
		return result;
	}

	// $Codepro.audit.disable booleanMethodNamingConvention
	@Override
	protected final View createItemView(final int section,
										final int offsetWithinSection, final View v,
										final int numberOfSections) {
		final TaskItemView result = (TaskItemView) super.createItemView(section, offsetWithinSection, v,
				numberOfSections);
		final Task task = result.getTask();

		// A task whose completion arrived before its row existed collapses over 400 ms with linear
		// timing on its first bind.
		if (completingIds.contains(task.getId())) {
			animateRow(result, false, 400, new LinearInterpolator());
			completingIds.remove(task.getId());
		} else if (addedTasks.contains(task)) {

			// Newly added task: scale and alpha go from 0 to 1 over 800 ms; only the scale
			// animator reports to the listener, which grows the row height in step.
			final AnimatorSet animations = new AnimatorSet();
			final Object wrapper = rowHelper.wrapView(result);
			final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(wrapper, "scaleY", 0f, 1f);
			final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(wrapper, "alpha", 0f, 1f);
			final RowAnimationListener listener = new RowAnimationListener(this, true, result);
			scaleAnimator.addListener(listener);
			scaleAnimator.addUpdateListener(listener);
			animations.playTogether(scaleAnimator, alphaAnimator);

			final DelayedInterpolator delayedInterpolator = new DelayedInterpolator(
					0.5f, new AccelerateDecelerateInterpolator());
			animations.setInterpolator(delayedInterpolator);
			animations.setDuration(800);
			animations.start();
			animating = false;
			addedTasks.remove(task);
		} else {
			rowHelper.resetAlpha(result);
			rowHelper.resetScale(result);
		}
		return result;
	}

	// $Codepro.audit.disable booleanMethodNamingConvention
	@Override
	public final void addTask(final Task task, final boolean animated) {
		// A task whose ID is already in the first section is ignored, so a repeated add neither
		// duplicates the row nor leaves a pending animation.
		final List<Task> tasks = (sections != null && (sections.size() > 0)) ? sections
				.get(0).tasks : null;
		if (tasks != null) {
			for (int i = 0, size = tasks.size(); i < size; i++) {
				if (tasks.get(i).getId().equals(task.getId())) {
					return;
				}
			}
		}
		if (animated) {
			// Marks the task so its first bind in createItemView plays the appear animation, and
			// holds back setTasks until then.
			addedTasks.add(task);
			animating = true;
		}

		super.addTask(task, animated);
	}

	// $Codepro.audit.disable parameterNumber
	private void animateRow(final View row, final boolean collapse, final int duration,
							final Interpolator interpolator) {
		if (row != null) {
			final AnimatorSet animations = new AnimatorSet();
			final Object wrapper = rowHelper.wrapView(row);
			final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(wrapper, "scaleY", 1f, 0f);
			final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(wrapper, "alpha", 1f, 0f);
			final RowAnimationListener listener = new RowAnimationListener(this, false, row);
			scaleAnimator.addListener(listener);
			scaleAnimator.addUpdateListener(listener);
			animations.playTogether(scaleAnimator, alphaAnimator);

			// A collapse started directly runs twice the given duration, e.g. 400 ms becomes 800,
			// with DelayedInterpolator at 0.5; queued rows arrive with collapse false and use the
			// plain duration and interpolator.
			animations.setInterpolator(collapse ? new DelayedInterpolator(0.5f,
					interpolator) : interpolator);
			animations.setDuration(collapse ? duration * 2 : duration);
			animations.start();
			animating = false;
		}
	}

	@Override
	public final void startAnimating() {
		// Hold back incoming list updates
		animating = true;
	}

	@Override
	public final void animateCompletion(List<Task> completedTasks) {
		// Only the first task with a bound row collapses now; later visible rows wait in
		// queuedViews and tasks without a row go to completingIds.
		Task first = null;
		boolean animatingFirst = false;
		int numAnimating = 0;
		for (Task task : completedTasks) {
			if (hasView(task)) {
				numAnimating++;
				if (!animatingFirst) {
					first = task;
					animatingFirst = true;
				} else {
					queuedViews.add(taskViews.get(task.getId()));
				}
			} else {
				completingIds.add(task.getId());
			}
		}
		// Rows get less time the more of them collapse: 400 / n^0.3 ms, truncated; e.g. 400 for
		// one row, 2^0.3 ≈ 1.231 gives 324 for two, and 214 for eight.
		animationDuration = computeDuration(numAnimating);
		if (first != null) {
			animateRow(taskViews.get(first.getId()), true /* collapsing */, animationDuration, numAnimating > 1 ? new AccelerateInterpolator()
					: new AccelerateDecelerateInterpolator());
		}
		// With no visible row, no animation end will apply the stored list, so it is applied here.
		if (!animatingFirst) {
			animating = false;
			if (tasksAfterAnimation != null) {
				setTasks(tasksAfterAnimation, indentsAfterAnimation);
			}
		}
	}

	@Override
	public final void removeCompletedTasks() {
		Task first = null;
		boolean animatingFirst = false;
		int numAnimating = 0;
		for (final TaskSection section : sections) {
			final List<Task> tasks = section.tasks;
			for (int i = 0; i < tasks.size(); i++) {
				final Task task = tasks.get(i);
				if (task.isCompleted()) {
					if (hasView(task)) {
						numAnimating++;
						if (!animatingFirst) {
							first = task;
							animatingFirst = true;
						} else {
							queuedViews.add(taskViews.get(task.getId()));
						}
					} else {
						completingIds.add(task.getId());
					}
				}
			}
		}
		animationDuration = computeDuration(numAnimating);
		if (first != null) {
			animateRow(taskViews.get(first.getId()), true /* collapsing */, animationDuration, numAnimating > 1 ? new AccelerateInterpolator()
					: new AccelerateDecelerateInterpolator());
		}
		if (!animatingFirst) {
			animating = false;
			if (tasksAfterAnimation != null) {
				setTasks(tasksAfterAnimation, indentsAfterAnimation);
			}
		}
	}

	private static int computeDuration(final int numberToAnimate) {
		return (int) (400 / Math.pow(numberToAnimate, 0.3));
	}
	
	private boolean hasView(final Task task){
		// Rows are recycled, so the map entry may now show another task; only a row still bound to
		// this task's ID counts.
		final TaskItemView taskView = taskViews.get(task.getId());
		return taskView != null && taskView.getTask().getId().equals(task.getId());
	}

	@Override
	public final void removeTask(final Task task) {
		boolean animatingFirst = false;
		final TaskItemView taskView = taskViews.get(task.getId());
		if (taskView != null && taskView.getTask().getId().equals(task.getId())) {
			animateRow(taskView, true, 400, new AccelerateDecelerateInterpolator());
			animatingFirst = true;
		} else {
			completingIds.add(task.getId());
		}
		// Only tasks alone in their section are in this map, so their header collapses too: after
		// the row if the row is animating, otherwise on its own.
		if (sectionsByTaskId.containsKey(task.getId())) {
			final TaskSection section = sectionsByTaskId.get(task.getId());
			View sectionView = sectionViews.get(section);
			if (sectionView != null) {
				if (animatingFirst) {
					animationDuration = 400;
					queuedViews.add(sectionViews.get(section));
				} else {
					animateRow(sectionView, true, 400, new AccelerateDecelerateInterpolator());
					animatingFirst = true;
				}
			}
		}
		if (!animatingFirst) {
			animating = false;
			if (tasksAfterAnimation != null) {
				setTasks(tasksAfterAnimation, indentsAfterAnimation);
			}
		}
	}

	@Override
	public final void setTasks(final List<Task> tasks, final List<Integer> indents) {
		// Applies the list only when no row animation runs or is pending; otherwise the newest
		// list replaces any stored one and waits for the last animation to end.
		if (runningViews.size() == 0 && !animating) {
			completingIds.clear();
			super.setTasks(tasks, indents);
			tasksAfterAnimation = null;
			indentsAfterAnimation = null;
		} else {
			tasksAfterAnimation = tasks;
			indentsAfterAnimation = indents;
		}
	}

}

/*
 * Asks the hosting activity to rebuild its options menu, packaged as a Runnable for posting.
 */
package unnamed;

final class InvalidateMenuRunnable implements Runnable {
    final TaskListsFragment fragment;

    InvalidateMenuRunnable(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        fragment.getSherlockActivity().invalidateOptionsMenu();
    }
}

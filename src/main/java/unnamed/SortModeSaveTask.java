/*
 * Saves the chosen sort mode to the fragment's preferences off the main thread.
 */
package unnamed;

import android.os.AsyncTask;

final class SortModeSaveTask extends AsyncTask {
    final TaskListsFragment fragment;
    final SortMode sortMode;

    SortModeSaveTask(TaskListsFragment taskListsFragment, SortMode sortMode) {
        super();
        this.fragment = taskListsFragment;
        this.sortMode = sortMode;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Stores 0 for SortMode.Normal and 1 for any other mode; commit writes synchronously,
        // which this background thread absorbs.
        fragment.preferences.edit().putInt("sort_mode", sortMode == SortMode.Normal ? 0 : 1).commit();
        return null;
    }
}

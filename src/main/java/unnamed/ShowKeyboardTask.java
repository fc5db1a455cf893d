/*
 * Posted from EditTaskListDialog.onResume; it opens the soft keyboard on the title field, with
 * SHOW_FORCED forcing it open.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {

    final EditTaskListDialog fragment;

    ShowKeyboardTask(final EditTaskListDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.services.getInputMethodManager().showSoftInput(this.fragment.editView.getEditText(), InputMethodManager.SHOW_FORCED);
    }
}

/*
 * Runnable that asks for the soft keyboard on the add-task fragment's title field.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

final class ShowTitleKeyboardRunnable implements Runnable {

    final AddTaskFragment fragment;

    ShowTitleKeyboardRunnable(final AddTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may skip
        // it.
        this.fragment.services.getInputMethodManager().showSoftInput(this.fragment.detailView.getTitleText(), InputMethodManager.SHOW_IMPLICIT);
    }

}

/*
 * Runs after layout through View.post and compares the picker's real height with the height
 * measured under unspecified specs; only when the two differ does it ask the dialog to refresh its
 * layout.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.DialogView;

final class DialogResizeTask implements Runnable {

    final DatePickerFragment fragment;
    final int initialHeight;
    final DialogView dialog;

    DialogResizeTask(final DatePickerFragment fragment, final int initialHeight, final DialogView dialog) {
        this.fragment = fragment;
        this.initialHeight = initialHeight;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this.fragment.datePicker.getView().getHeight() != this.initialHeight) {
            this.dialog.refreshLayout();
        }
    }
}

/*
 * Click listener that only dismisses the EditTaskListDialog it was built with.
 */
package unnamed;

import android.view.View;

final class CancelEditTaskListClickListener implements View.OnClickListener {

    final EditTaskListDialog fragment;

    CancelEditTaskListClickListener(final EditTaskListDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.dismiss();
    }
}

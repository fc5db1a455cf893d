package unnamed;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {

    final EditTaskListDialog fragment;

    DismissClickListener2(final EditTaskListDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.dismiss();
    }
}

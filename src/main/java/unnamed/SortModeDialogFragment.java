/*
 * Lets the user choose between the two sort modes with radio buttons inside a DialogView.
 * onCreateView reads the current SortMode from the arguments and checks its button. The fragment
 * itself listens to both buttons, so a tap dismisses the dialog and passes the chosen mode to
 * MainActivity at once. For that reason no positive button is shown.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.view.widget.SortModeView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class SortModeDialogFragment extends SherlockDialogFragment implements View.OnClickListener {

    private SortModeView sortModeView;

    public SortModeDialogFragment() {

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ThemeHost, or this cast throws ClassCastException.
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? R.style.Theme_Sherlock_Dialog : R.style.Theme_Sherlock_Light_Dialog);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final SortMode sortMode = (SortMode) getArguments().getSerializable("ch.teamtasks.tasks.arguments.sortMode");
        this.sortModeView = (SortModeView) inflater.inflate(R.layout.sort_mode, null);

        final DialogView dialogView = (DialogView) inflater.inflate(R.layout.dialog, null);
        dialogView.setTitle(R.string.set_sort_mode);
        dialogView.addContent(this.sortModeView);
        dialogView.setNegativeButton(R.string.cancel, new SortModeCancelListener(this));
        dialogView.hidePositiveButton();

        this.sortModeView.getMyOrderButton().setOnClickListener(this);
        this.sortModeView.getDueDateButton().setOnClickListener(this);
        // Cleared first, so a missing sortMode argument or any mode other than Normal or DueDate
        // leaves neither button checked.
        this.sortModeView.clearCheck();

        if (sortMode == SortMode.Normal) {
            this.sortModeView.check(R.id.radioMyOrder);
        } else if (sortMode == SortMode.DueDate) {
            this.sortModeView.check(R.id.radioDueDate);
        }

        return dialogView;
    }

    @Override
    public final void onClick(final View v) {
        // Buttons are matched by identity against the views held by sortModeView; clicks from any
        // other view do nothing.
        if (v == this.sortModeView.getMyOrderButton()) {
            dismiss();
            ((MainActivity) getActivity()).applySortMode(SortMode.Normal);
        } else if (v == this.sortModeView.getDueDateButton()) {
            dismiss();
            ((MainActivity) getActivity()).applySortMode(SortMode.DueDate);
        }
    }
}

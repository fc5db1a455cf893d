/*
 * Lets a form field be backed by either spinner widget. From Honeycomb (API 11) on, the view with
 * the given id is a platform Spinner; below that it is an IcsSpinner. Only the field matching the
 * platform level is set and the other stays null. Each method repeats the same check, so it always
 * reaches the field that is set.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.internal.widget.IcsSpinner;

public final class SpinnerWrapper {

	public SpinnerWrapper(View root, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			spinner = (Spinner) root.findViewById(id);
		} else {
			icsSpinner = (IcsSpinner) root.findViewById(id);
		}
	}

	public final Object getSelectedItem() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return spinner.getSelectedItem();
		} else {
			return icsSpinner.getSelectedItem();
		}
	}

	public final void setAdapter(SpinnerAdapter adapter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			spinner.setAdapter(adapter);
		} else {
			icsSpinner.setAdapter(adapter);
		}
	}

	public final void setSelection(int position) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			spinner.setSelection(position);
		} else {
			icsSpinner.setSelection(position);
		}
	}

	/**
	 * These fields are public so callers can attach listeners or change visibility, but callers
	 * must branch on the same SDK check.
	 */
	public Spinner spinner;
	public IcsSpinner icsSpinner;
}

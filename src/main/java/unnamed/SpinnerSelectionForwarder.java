/*
 * Adapts selection events from ActionBarSherlock's IcsAdapterView, used below Honeycomb, to a
 * standard AdapterView listener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

public final class SpinnerSelectionForwarder implements IcsAdapterView.OnItemSelectedListener {
	public SpinnerSelectionForwarder(SpinnerWrapper wrapper, AdapterView.OnItemSelectedListener listener) {
		this.wrapper = wrapper;
		this.listener = listener;
	}

	@Override
	public final void onItemSelected(IcsAdapterView<?> adapterView, View view, int position, long id) {
		// IcsAdapterView is not an AdapterView, so null is passed as the parent; the wrapped
		// listener must not rely on it, and AccountSelectedListener does not.
		listener.onItemSelected(null, view, position, id);
	}

	@Override
	public final void onNothingSelected(IcsAdapterView<?> adapterView) {
		listener.onNothingSelected(null);
	}

	final SpinnerWrapper wrapper;
	final AdapterView.OnItemSelectedListener listener;
}

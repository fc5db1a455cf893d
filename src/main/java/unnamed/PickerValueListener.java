package unnamed;

import ch.teamtasks.tasks.view.widget.NumberPicker;

/**
 * Receives current-value changes of a NumberPicker, with the old and new values.
 */
public interface PickerValueListener {

	/**
	 * Called upon a change of the current value.
	 *
	 * @param picker The NumberPicker associated with this listener.
	 * @param oldVal The previous value.
	 * @param newVal The new value.
	 */
	public void onValueChange(NumberPicker picker, int oldVal, int newVal);
}

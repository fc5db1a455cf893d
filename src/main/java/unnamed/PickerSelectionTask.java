/*
 * Applies a stored selection range to the NumberPicker's input text when run. The range is set
 * beforehand through the static setters, so they must be called before the task runs or is posted.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.NumberPicker;

/**
 * Helper class for setting the selection of a NumberPicker.
 */
public final class PickerSelectionTask implements Runnable {
	public PickerSelectionTask(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void run() {
		NumberPicker.getInputText(picker).setSelection(selectionStart, selectionEnd);
	}

	final NumberPicker picker;
	/**
	 * Both bounds stay 0 until the setters are called.
	 */
	private int selectionStart;
	private int selectionEnd;

	public static int setSelectionStart(PickerSelectionTask task, int val) {
		task.selectionStart = val;
		return val;
	}

	public static int setSelectionEnd(PickerSelectionTask task, int val) {
		task.selectionEnd = val;
		return val;
	}
}

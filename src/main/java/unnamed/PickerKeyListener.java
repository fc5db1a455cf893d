/*
 * Without displayed values, only the picker's digit characters pass, and an edit is kept only if
 * the resulting text does not exceed getMaxValue. With displayed values, the typed text is matched
 * against them case-insensitively. The first match replaces the input, and a posted selection
 * highlights the part that was filled in.
 */
package unnamed;

import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

import ch.teamtasks.tasks.view.widget.NumberPicker;

/**
 * Filters input to the accepted characters, or completes it against the displayed values.
 */
public final class PickerKeyListener extends NumberKeyListener {
	public PickerKeyListener(NumberPicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (NumberPicker.getDisplayedValues(picker) == null) {
			CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
			// NumberKeyListener's filter returns null when the source needs no change, so the
			// unchanged slice is used instead.
			if (filtered == null) {
				filtered = source.subSequence(start, end);
			}

			// Builds the text the field would hold after the edit: dest before dstart, then the
			// filtered input, then dest after dend.
			String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
			// Clearing the field is allowed without a range check.
			if ("".equals(result)) {
				return result;
			}
			// Returning "" drops the keystroke and leaves dest as it was when the would-be text
			// maps above the picker's maximum.
			if (NumberPicker.getSelectedPos(picker, result) > NumberPicker.getMaxValue(picker)) {
				return "";
			}

			return filtered;
		} else {
			String str = String.valueOf(source.subSequence(start, end));
			if (TextUtils.isEmpty(str)) {
				return "";
			}
			String all = "" + dest.subSequence(0, dstart) + str + dest.subSequence(dend, dest.length());
			str = all.toLowerCase();
			// The first value that starts with the whole would-be text wins; e.g. with values Jan
			// and Feb, typing "f" into an empty field matches Feb, returns "Feb" from dstart 0,
			// and selects 1 to 3 so "eb" is highlighted.
			for (String val : NumberPicker.getDisplayedValues(picker)) {
				String lowerVal = val.toLowerCase();
				if (lowerVal.startsWith(str)) {

					NumberPicker.postSetSelection(picker, all.length(), val.length());
					return val.subSequence(dstart, val.length());
				}
			}

			return "";
		}
	}

	@Override
	public final int getInputType() {
		// Text input type brings up a keyboard with letters, which typing displayed values needs.
		return InputType.TYPE_CLASS_TEXT;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return NumberPicker.getDigitCharacters();
	}

	final NumberPicker picker;
}

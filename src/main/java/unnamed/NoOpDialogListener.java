package unnamed;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnClickListener} with an empty implementation.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Does nothing on click; the dialog is simply left to close.
	 */
	public NoOpDialogListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}

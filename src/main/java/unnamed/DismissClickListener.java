/*
 * Dismisses the given NotSyncedDialog on any click, which runs its onDismiss handling; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final NotSyncedDialog dialog;
	
	 DismissClickListener(NotSyncedDialog dialog) {
		 this.dialog = dialog;
	 }
	 
	 @Override
	 public final void onClick(View v) {
			dialog.dismiss();
		}
}

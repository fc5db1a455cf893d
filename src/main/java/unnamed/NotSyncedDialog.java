package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Shown once to say tasks are not synced yet. Dismissing it records a flag and then moves on to
 * the reminder dialog.
 */
public final class NotSyncedDialog extends SherlockDialogFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int theme = StyleIds.Theme_Sherlock_Light_Dialog;
	    // This assumes the host activity implements ThemeHost, or the cast throws
	    // ClassCastException. A true result switches to the dark dialog theme.
	    if (((ThemeHost)getActivity()).isDarkTheme()) {
			theme = StyleIds.Theme_Sherlock_Dialog;
		}
	    setStyle(STYLE_NO_TITLE, theme);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing a null parent means the layout parameters in the root of the XML are not
		// applied, and the dialog window sizes the view.
		DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
		dialogView.setTitle(StringIds.not_synced_dialog_title);
		dialogView.setMessageResource(StringIds.not_synced_dialog_text);
		dialogView.setPositiveButton(StringIds.ok, new DismissClickListener(this));
		
		// This is called after the title, message and button are set, so that the layout sees all
		// of them.
		dialogView.finishLayout();
		return dialogView;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
		
		// commit writes synchronously, so the flag is stored before the next dialog opens. The
		// flag is set on any dismissal, including back or cancel, and not only on OK.
		PreferenceManager.getDefaultSharedPreferences(getActivity())
			.edit()
			.putBoolean("ch.teamtasks.tasks.arguments.notSyncedShown", true)
			.commit();
		
		final MainActivity activity = (MainActivity) getActivity();
		// The host activity has to be MainActivity. The reminder dialog opens at the reminder the
		// notice was shown for.
		activity.showReminderDialog(ReminderTime.parse(getArguments().getString("ch.teamtasks.tasks.arguments.reminder"), null));
	}
}

package ch.teamtasks.tasks.preferences;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.DialogView;

import unnamed.BackHandler;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.TranslatorsDismissListener;

/**
 * Shows a simple dialog listing translators that helped localizing the app. This version is for Honeycomb and above devices.
 * For pre-honeycomb, please see {@link PreferenceActivity$TranslatorsFragmentLegacy}.
 */
public class PreferenceActivity$TranslatorsFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the host activity to implement BackHandler; its answer selects the
		// dark or light dialog theme.
		BackHandler backHandler = (BackHandler) getActivity();

		if (backHandler.handleBack()) {
			// Style must be set in onCreate, before the dialog is created.
			setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
		dialogView.setTitle(StringIds.translators);
		dialogView.setContent(inflater.inflate(LayoutIds.translators, null));
		// The listener receives this fragment so the button can dismiss it.
		dialogView.setButton(StringIds.ok, new TranslatorsDismissListener(this));
		dialogView.build();

		return dialogView;
	}

}

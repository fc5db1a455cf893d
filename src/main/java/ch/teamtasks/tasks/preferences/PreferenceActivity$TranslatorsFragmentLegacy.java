package ch.teamtasks.tasks.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.TranslatorsLegacyDismissListener;

/**
 * Shows a simple dialog listing translators that helped localizing the app. This version is for pre-honeycomb devices.
 * For Honeycomb and above, please see {@link PreferenceActivity$TranslatorsFragment}.
 */
public class PreferenceActivity$TranslatorsFragmentLegacy extends SherlockDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The legacy version always uses the light dialog theme, whatever the app theme.
		setStyle(SherlockDialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
		dialogView.setTitle(StringIds.translators);
		dialogView.setContent(inflater.inflate(LayoutIds.translators, null));
		// The listener receives this fragment so the button can dismiss it.
		dialogView.setButton(StringIds.ok, new TranslatorsLegacyDismissListener(this));
		dialogView.build();

		return dialogView;
	}

}

package ch.teamtasks.tasks.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.LayoutIds;
import unnamed.LicensesLegacyDismissListener;
import unnamed.StringIds;
import unnamed.StyleIds;

/**
 * Shows a simple dialog listing libraries the app makes use of. This version is for pre-honeycomb devices. For Honeycomb
 * and beyond, see {@link PreferenceActivity$LicensesFragment}.
 */
public class PreferenceActivity$LicensesFragmentLegacy extends SherlockDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The legacy version always uses the light dialog theme, whatever the app theme.
		setStyle(SherlockDialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
		dialogView.setTitle(StringIds.licenses);
		dialogView.setContent(inflater.inflate(LayoutIds.licenses, null));
		// The listener receives this fragment so the button can dismiss it.
		dialogView.setButton(StringIds.ok, new LicensesLegacyDismissListener(this));
		dialogView.build();

		return dialogView;
	}

}

package ch.teamtasks.tasks.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class PreferenceActivity$AdsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
		// The screen must be set before preferences are added to it.
		setPreferenceScreen(screen);

		PreferenceFactory.addAdsPreferences(getActivity(), screen);
	}

}

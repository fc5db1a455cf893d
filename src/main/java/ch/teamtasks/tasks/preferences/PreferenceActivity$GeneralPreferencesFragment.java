package ch.teamtasks.tasks.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class PreferenceActivity$GeneralPreferencesFragment extends PreferenceFragment {

	private Preference.OnPreferenceChangeListener generalPreferenceListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context keeps the listener from holding on to the activity.
		generalPreferenceListener = PreferenceActivity.createGeneralPreferenceListener(getActivity().getApplicationContext());

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
		setPreferenceScreen(screen);

		// The cast requires this fragment to be hosted by PreferenceActivity.
		PreferenceFactory.addGeneralPreferences(getActivity(), screen, generalPreferenceListener, (PreferenceActivity) getActivity());
	}

}

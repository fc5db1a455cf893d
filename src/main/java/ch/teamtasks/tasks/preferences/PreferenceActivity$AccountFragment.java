package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class PreferenceActivity$AccountFragment extends PreferenceFragment {

	private Preference.OnPreferenceChangeListener accountPreferenceListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is kept in a field for as long as the fragment lives.
		accountPreferenceListener = PreferenceActivity.createAccountPreferenceListener(getActivity().getApplicationContext());

		// The arguments must carry the account under this key, or account is null.
		Account account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
		// The screen must be set before preferences are added to it.
		setPreferenceScreen(screen);

		PreferenceFactory.addAccountPreferences(getActivity(), screen, account, accountPreferenceListener);
	}

}

package ch.teamtasks.tasks.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.AboutView;

import com.actionbarsherlock.app.SherlockFragment;

import unnamed.LayoutIds;
import unnamed.ViewIds2;

/**
 * A fragment showing the about screen on a pre-Honeycomb device. This is for legacy devices, see
 * {@link PreferenceActivity$AboutFragment} for the Honeycomb version.
 */
public class PreferenceActivity$AboutFragmentLegacy extends SherlockFragment implements View.OnClickListener {

	private AboutView aboutView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		View rootView = inflater.inflate(LayoutIds.about, null);

		aboutView = (AboutView) rootView.findViewById(ViewIds2.about);

		//register click listeners
		aboutView.getSendFeedbackView().setOnClickListener(this);
		aboutView.getRateApplicationView().setOnClickListener(this);
		aboutView.getOpenSourceLicensesView().setOnClickListener(this);
		aboutView.getTranslatorsView().setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view == aboutView.getSendFeedbackView()) {
			// Listeners compare view identity, so the getters must return the same views as when
			// they were registered.
			getActivity().startActivity(PreferenceFactory.createContactIntent(getActivity()));
		} else if (view == aboutView.getRateApplicationView()) {
			startActivity(PreferenceFactory.createRateIntent(getActivity()));
		} else if (view == aboutView.getOpenSourceLicensesView()) {
			// The support fragment manager is required because the legacy dialogs are support
			// fragments.
			new PreferenceActivity$LicensesFragmentLegacy().show(getActivity().getSupportFragmentManager(), null);
		} else if (view == aboutView.getTranslatorsView()) {
			new PreferenceActivity$TranslatorsFragmentLegacy().show(getActivity().getSupportFragmentManager(), null);
		}
	}

}

/*
 * Dialog with the time_wrong layout, a dismiss button, a button that opens the date settings, and
 * an ignore checkbox. The checkbox state is stored in the default shared preferences under
 * ignoreTimeWrong. The buttons use TimeWrongDismissListener and OpenDateSettingsListener, which
 * both hold this fragment.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.SaneDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.view.widget.TimeWrongView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class TimeWrongDialog extends SaneDialogFragment implements CompoundButton.OnCheckedChangeListener {

    public TimeWrongDialog() {

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ThemeHost, or this cast throws ClassCastException.
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? R.style.Theme_Sherlock_Dialog : R.style.Theme_Sherlock_Light_Dialog);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final DialogView dialogView = (DialogView) inflater.inflate(R.layout.dialog, null);

        final TimeWrongView timeWrongView = (TimeWrongView) inflater.inflate(R.layout.time_wrong, null);
        // The fragment itself listens, so each toggle, on or off, is written at once rather than
        // when the dialog closes.
        timeWrongView.getIgnoreCheckBox().setOnCheckedChangeListener(this);

        dialogView.setTitle(R.string.time_dialog);
        dialogView.addContent(timeWrongView);
        dialogView.setNegativeButton(R.string.dismiss, new TimeWrongDismissListener(this));
        dialogView.setPositiveButton(R.string.time_date_settings, new OpenDateSettingsListener(this));

        return dialogView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit writes to storage before returning, here on the UI thread.
        preferences.edit().putBoolean("ignoreTimeWrong", isChecked).commit();
    }
}

package unnamed;

import android.widget.CompoundButton;

import ch.teamtasks.tasks.preferences.ReminderTimePickerPreference;

/**
 * Enables/disables the time picker on the associated preference.
 */
public final class ReminderCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ReminderTimePickerPreference preference;

    /**
     * Create the listener.
     *
     * @param preferenceToWatch for needing to update things
     */
    public ReminderCheckedListener(ReminderTimePickerPreference preferenceToWatch) {
        preference = preferenceToWatch;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // The picker can be used only while the box is checked.
        ReminderTimePickerPreference.getTimePicker(preference).setEnabled(checked);
    }
}

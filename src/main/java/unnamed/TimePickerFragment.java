/*
 * Time picker for a reminder. onCreate fixes the starting time, and onCreateDialog opens a
 * platform TimePickerDialog in the device's 12- or 24-hour format. The fragment itself receives
 * onTimeSet and passes the chosen hour and minute to MainActivity as a new ReminderTime.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import ch.teamtasks.tasks.MainActivity;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class TimePickerFragment extends SherlockDialogFragment implements TimePickerDialog.OnTimeSetListener {

    private ReminderTime reminderTime;

    public TimePickerFragment() {

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.reminderTime = ReminderTime.parse(getArguments().getString("ch.teamtasks.tasks.arguments.reminder"), null);

        // When parse returns null or the reminder is disabled, the scheduler's default reminder
        // time is used as the starting time.
        if (this.reminderTime == null || !this.reminderTime.isEnabled()) {

            final AppComponent services = new AppComponent(getActivity().getApplicationContext());
            final ReminderScheduler reminderScheduler = services.getReminderScheduler();

            this.reminderTime = reminderScheduler.getDefaultReminderTime();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {

        final TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                this,
                this.reminderTime.getHour(),
                this.reminderTime.getMinute(),
                DateFormat.is24HourFormat(getActivity()));

        return dialog;
    }

    @Override
    public final void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {
        ((MainActivity) getActivity()).updateReminder(new ReminderTime(hourOfDay, minute));
    }
}

/*
 * A dialog preference for the default reminder, stored as a string. The dialog has an enable
 * checkbox and a time picker. Confirming builds a ReminderTime, or ReminderTime.OFF when
 * unchecked, offers its string to the change listener, and persists it if accepted.
 * onSetInitialValue must set reminder before the dialog binds, because onBindDialogView reads it.
 * A reminder that is off opens at the last picked time, saved in onSaveInstanceState, or at 7:00.
 */
package ch.teamtasks.tasks.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Date;

import unnamed.AppComponent;
import unnamed.ThemeHost;
import unnamed.DateTextFormatter;
import unnamed.LayoutIds;
import unnamed.ReminderCheckedListener;
import unnamed.ReminderTime;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.ViewIds2;

public class ReminderTimePickerPreference extends DialogPreference {

	/**
	 * Returns null until the dialog view has been created.
	 */
	public static TimePicker getTimePicker(ReminderTimePickerPreference p) {
		return p.timePicker;
	}
	
	private TimePicker timePicker;
	private CheckBox enabledBox;	
	/**
	 * Current value. It is never null after onSetInitialValue and is replaced only when a change
	 * is accepted.
	 */
	private ReminderTime reminder;	
	private SharedPreferences prefs;
	private DateTextFormatter timeFormatter;
	
	public ReminderTimePickerPreference(Context context) {
	    this(context, null);
	}

	public ReminderTimePickerPreference(Context ctxt, AttributeSet attrs) {
	    this(ctxt, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public ReminderTimePickerPreference(Context ctxt, AttributeSet attrs, int defStyle) {
	    super(ctxt, attrs, defStyle);
	    
	    prefs = PreferenceManager.getDefaultSharedPreferences(ctxt);
	    setPositiveButtonText(StringIds.set);
	    setNegativeButtonText(StringIds.cancel);
	    setDialogTitle(StringIds.set_default_reminder);
	    timeFormatter = new AppComponent(ctxt).getDateFormatter(); 
	}

	@Override
	protected View onCreateDialogView() {
		
		// The cast to ThemeHost assumes the hosting context implements it on Honeycomb and
		// later. isDarkTheme reports the dark theme, which picks the dark or light dialog style.
		int theme = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 
				android.R.style.Theme_Dialog : 
				(((ThemeHost) getContext()).isDarkTheme() ? StyleIds.Theme_Sherlock_Dialog : StyleIds.Theme_Sherlock_Light_Dialog);
		
		// Inflating through a ContextThemeWrapper applies the chosen dialog style to the inflated
		// views.
		LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getContext(), theme).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(LayoutIds.preference_default_time_dialog, null);

		enabledBox = (CheckBox) view.findViewById(ViewIds2.defaultEnabled);	
		timePicker = (TimePicker) view.findViewById(ViewIds2.defaultTime);
		// The picker follows the device's 12- or 24-hour setting.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
		
		enabledBox.setOnCheckedChangeListener(new ReminderCheckedListener(this));
		
		return view;
	}

	@Override
	protected void onBindDialogView(View view) {
		
		super.onBindDialogView(view);
		
		// An enabled reminder shows its own time. Otherwise the picker starts at the remembered
		// time.
		if (reminder.isEnabled()) {
			timePicker.setCurrentHour(reminder.getHour());
			timePicker.setCurrentMinute(reminder.getMinute());			
		}
		else {
			int hour = prefs.getInt("ch.teamtasks.tasks.preference.LAST_REMINDER_HOUR", 7);
			int minute = prefs.getInt("ch.teamtasks.tasks.preference.LAST_REMINDER_MINUTE", 0);
			
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
		
		// The checkbox and the picker's enabled state both follow the current reminder.
		enabledBox.setChecked(reminder.isEnabled());		
		timePicker.setEnabled(reminder.isEnabled());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			
			ReminderTime newReminder;
			if (!enabledBox.isChecked())
				newReminder = ReminderTime.OFF;
			else
				newReminder = new ReminderTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			
			String asString = newReminder.toString();
			
			// The value is kept only if the change listener accepts it. A rejection leaves the
			// field, the stored value and the summary unchanged.
			if (callChangeListener(asString)) {
				reminder = newReminder;
				persistString(asString);				
				updateSummary();
			}
		}
	}

	/**
	 * An off reminder shows the off text. Otherwise the time is formatted against the current
	 * date.
	 */
	private void updateSummary() {
		if (!reminder.isEnabled())
			setSummary(StringIds.reminder_off);
		else
			setSummary(timeFormatter.formatTime(new Date(), reminder));
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string, matching the persisted string format.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
				
		// When restoring, the persisted string is read with defaultValue, or "6:00" if that is
		// null, as the fallback. Otherwise defaultValue must be non-null. A null result from parse
		// falls back to OFF.
		reminder = ReminderTime.parse(restore 
				? (defaultValue == null 
					? getPersistedString("6:00") 
					: getPersistedString(defaultValue.toString()))
				: defaultValue.toString(), null);
		
		if (reminder == null)
			reminder = ReminderTime.OFF;
		
		updateSummary();
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		
		// Remember the last picked time for when the reminder is re-enabled
		if (timePicker != null)
			prefs.edit()
				.putInt("ch.teamtasks.tasks.preference.LAST_REMINDER_HOUR", timePicker.getCurrentHour())
				.putInt("ch.teamtasks.tasks.preference.LAST_REMINDER_MINUTE", timePicker.getCurrentMinute()).commit();		
		
		return super.onSaveInstanceState();
	}
}

package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import unnamed.AttrIds;
import unnamed.LayoutIds;
import unnamed.PickerKeyListener;
import unnamed.PickerSelectionTask;
import unnamed.PickerValueListener;
import unnamed.StyleableIds;
import unnamed.ViewIds2;

/**
 * A number field between an increment and a decrement button. Holding a button down keeps
 * stepping. The value stays within [min, max]; stepping past an end wraps to the other end when
 * wrapping is on, else stops there. Displayed values, when set, are shown in place of the numbers.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Turns a value into the text shown for it.
     */
    public interface Formatter {
        String format(int value);
    }

    /**
     * Shows values below 10 with a leading zero, e.g. "05".
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            // ASCII digits, the only ones the input filter accepts.
            return String.format(Locale.US, "%02d", value);
        }
    };

    /**
     * getDigitCharacters returns this very array, so a change to it reaches every picker.
     */
    private static final char[] DIGIT_CHARACTERS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    private final View incrementButton;
    private final View decrementButton;
    private final EditText input;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private boolean wrapSelectorWheel;
    private Formatter formatter;
    private PickerValueListener valueChangeListener;
    /**
     * Default time between repeated steps while a button is held, in milliseconds.
     */
    private long longPressUpdateInterval = 300;
    private PickerSelectionTask selectionTask;

    private boolean repeatIncrement;
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Steps again while the held button stays pressed.
            if ((repeatIncrement ? incrementButton : decrementButton).isPressed()) {
                // Without wrapping, the value stays at the end while the button stays held, and
                // the repeats go on.
                changeValueBy(repeatIncrement ? 1 : -1);
                postDelayed(this, longPressUpdateInterval);
            }
        }
    };

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.numberPickerStyle);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        // LinearLayout has no style constructor below API 11; the style is read here instead.
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs, StyleableIds.NumberPicker, defStyle, 0);
        // Index 6 is internalMinWidth: keeps the picker as wide for short values as for long ones.
        setMinimumWidth(attributesArray.getDimensionPixelSize(6, 0));
        attributesArray.recycle();

        LayoutInflater.from(context).inflate(LayoutIds.number_picker, this, true);

        incrementButton = findViewById(ViewIds2.increment);
        incrementButton.setOnClickListener(this);
        incrementButton.setOnLongClickListener(this);

        decrementButton = findViewById(ViewIds2.decrement);
        decrementButton.setOnClickListener(this);
        decrementButton.setOnLongClickListener(this);

        input = (EditText) findViewById(ViewIds2.numberpicker_input);
        input.setFilters(new InputFilter[] {new PickerKeyListener(this)});
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setOnFocusChangeListener(this);
        input.setOnEditorActionListener(this);

        // Before any setter runs, min, max and value are all 0, so "0" is shown.
        updateInputText();
    }

    @Override
    public void onClick(View v) {
        // The typed text is applied first, so the step starts from what the user sees.
        validateInput();
        changeValueBy(v == incrementButton ? 1 : -1);
    }

    @Override
    public boolean onLongClick(View v) {
        validateInput();
        repeatIncrement = v == incrementButton;
        // A second long press does not start a second repeater. The first step comes as soon as
        // the posted run is handled.
        removeCallbacks(repeater);
        post(repeater);
        // Consuming the long press keeps a click from following it and stepping once more.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            validateInput();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        validateInput();
        // Not consumed, so the action itself (next field, done) still happens.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        input.setEnabled(enabled);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateInputText();
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    public void setOnValueChangedListener(PickerValueListener listener) {
        valueChangeListener = listener;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // This only raises the value to the new minimum. Set the max too before showing displayed
        // values.
        if (value < minValue) {
            value = minValue;
        }
        updateInputText();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        updateInputText();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * The values shown for min to max, in order; null shows the numbers.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        // Names are typed as text, numbers with the number keyboard.
        input.setRawInputType(displayedValues == null ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        updateInputText();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    /**
     * Sets the value, kept within [min, max], without telling the listener.
     */
    public void setValue(int value) {
        // For example, with min 1 and max 12, 15 becomes 12 and 0 becomes 1. This never wraps,
        // unlike stepping.
        this.value = Math.min(Math.max(value, minValue), maxValue);
        updateInputText();
    }

    public static EditText getInputText(NumberPicker picker) {
        return picker.input;
    }

    public static String[] getDisplayedValues(NumberPicker picker) {
        return picker.displayedValues;
    }

    public static int getMaxValue(NumberPicker picker) {
        return picker.maxValue;
    }

    public static char[] getDigitCharacters() {
        return DIGIT_CHARACTERS;
    }

    /**
     * The value the text stands for: the number it holds or, with displayed values, the first
     * value starting with it (ignoring case). Anything else gives the minimum.
     */
    public static int getSelectedPos(NumberPicker picker, String text) {
        if (picker.displayedValues != null) {
            // An empty text would match the first entry. The first prefix match wins, so with
            // January to December, "ju" gives min + 5.
            String lowerCase = text.toLowerCase();
            for (int i = 0; i < picker.displayedValues.length; i++) {
                if (picker.displayedValues[i].toLowerCase().startsWith(lowerCase)) {
                    return picker.minValue + i;
                }
            }
        }
        try {
            // The number is not bounded here. changeValue then turns 15 with max 12 into 12, or
            // into the min when wrapping.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return picker.minValue;
        }
    }

    /**
     * Selects the given range of the input text once the current edit has been applied.
     */
    public static void postSetSelection(NumberPicker picker, int selectionStart, int selectionEnd) {
        // A single task is reused. A pending one is removed so only the latest range gets
        // selected.
        if (picker.selectionTask == null) {
            picker.selectionTask = new PickerSelectionTask(picker);
        } else {
            picker.removeCallbacks(picker.selectionTask);
        }
        PickerSelectionTask.setSelectionStart(picker.selectionTask, selectionStart);
        PickerSelectionTask.setSelectionEnd(picker.selectionTask, selectionEnd);
        picker.post(picker.selectionTask);
    }

    /**
     * Takes the typed text as the new value; empty text shows the current value again.
     */
    private void validateInput() {
        String text = input.getText().toString();
        // Empty text leaves the value as it is. The text below then shows the value again.
        if (!TextUtils.isEmpty(text)) {
            changeValue(getSelectedPos(this, text));
        }
        updateInputText();
    }

    private void changeValueBy(int step) {
        changeValue(value + step);
    }

    /**
     * Past an end, goes round to the other end when wrapping, else stays at the end. Tells the
     * listener when the value changes.
     */
    private void changeValue(int newValue) {
        if (newValue > maxValue) {
            // For example, with range 0 to 59, 60 becomes 0 when wrapping and 59 when not.
            newValue = wrapSelectorWheel ? minValue : maxValue;
        } else if (newValue < minValue) {
            newValue = wrapSelectorWheel ? maxValue : minValue;
        }
        if (newValue == value) {
            return;
        }
        int oldValue = value;
        value = newValue;
        // The text is updated before the listener runs, so the listener sees the new value shown.
        updateInputText();
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    private void updateInputText() {
        if (displayedValues != null) {
            // Needs max - min + 1 entries. For example, min 1 and value 3 read entry 2.
            input.setText(displayedValues[value - minValue]);
        } else {
            input.setText(formatter != null ? formatter.format(value) : String.valueOf(value));
        }
    }
}

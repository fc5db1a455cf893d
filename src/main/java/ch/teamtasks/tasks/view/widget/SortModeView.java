/*
 * Radio group with two choices, my order and due date. Its buttons are looked up after inflation
 * and handed to callers through getters, which return null before onFinishInflate has run.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ViewIds2;

public class SortModeView extends RadioGroup {

    private RadioButton myOrderButton;
    private RadioButton dueDateButton;

    public SortModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        myOrderButton = (RadioButton) findViewById(ViewIds2.radioMyOrder);
        dueDateButton = (RadioButton) findViewById(ViewIds2.radioDueDate);
    }

    public final RadioButton getMyOrderButton() {
        return myOrderButton;
    }

    public final RadioButton getDueDateButton() {
        return dueDateButton;
    }
}

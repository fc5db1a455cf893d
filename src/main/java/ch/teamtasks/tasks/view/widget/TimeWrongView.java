package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import unnamed.ViewIds2;

/**
 * Content of the clock warning: the message and the box that stops further warnings.
 */
public class TimeWrongView extends LinearLayout {

    private CompoundButton ignoreCheckBox;

    public TimeWrongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Found only once the children are inflated. getIgnoreCheckBox returns null before then.
        ignoreCheckBox = (CompoundButton) findViewById(ViewIds2.ignoreCheckBox);
    }

    public final CompoundButton getIgnoreCheckBox() {
        return ignoreCheckBox;
    }
}

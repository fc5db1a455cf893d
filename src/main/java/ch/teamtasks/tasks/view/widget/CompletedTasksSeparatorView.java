/*
 * The title view is looked up once the layout's children are inflated, so setTitle only works
 * after inflation has finished.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ViewIds2;

/**
 * Section header row of a task list: shows the section's title.
 */
public class CompletedTasksSeparatorView extends LinearLayout {

    private TextView title;

    public CompletedTasksSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = (TextView) findViewById(ViewIds2.title);
    }

    /**
     * Before onFinishInflate has run, title is still null and this call throws.
     */
    public final void setTitle(String text) {
        title.setText(text);
    }
}

/*
 * Shows one task's title, notes and due date, with edit and completed buttons. The constructor
 * takes a date formatter from AppComponent, and onFinishInflate binds the child views.
 * setTaskDetails fills those views, then hides the empty rows; when only one of notes or due date
 * is present, that row gets the dialog padding on its outer edge. Callers attach the click
 * listeners for the two buttons.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import unnamed.AppComponent;
import unnamed.DateTextFormatter;
import unnamed.DimenIds;
import unnamed.StringIds;
import unnamed.ViewIds2;

public class TaskDetailDialogView extends LinearLayout {

    private TextView titleText;
    private TextView dueDateText;
    private Button editButton;
    private Button completedButton;
    private TextView notesText;
    private View divider;
    private final DateTextFormatter dateFormatter;

    public TaskDetailDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppComponent appComponents = new AppComponent(context);

        dateFormatter = appComponents.getDateFormatter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(ViewIds2.titleText);
        notesText = (TextView) findViewById(ViewIds2.notes);
        dueDateText = (TextView) findViewById(ViewIds2.dueDate);
        editButton = (Button) findViewById(ViewIds2.editButton);
        completedButton = (Button) findViewById(ViewIds2.completedButton);
        divider = findViewById(ViewIds2.divider);
    }

    public final void setTaskDetails(String taskTitle, String notes, Date dueDate, boolean completed) {
        titleText.setText(taskTitle);
        notesText.setText(notes);
        if (dueDate != null) {
            // The formatted date is passed as the format argument of the dueDateTemplate string
            // resource.
            String dueDateString = String.format(getResources().
                    getString(StringIds.dueDateTemplate, dateFormatter.format(dueDate)));
            dueDateText.setText(dueDateString);
        } else {
            // Null clears any text left from an earlier call.
            dueDateText.setText(null);
        }

        // Empty notes count as absent for the layout choice below; the text view was already
        // filled above.
        if ("".equals(notes)) {
            notes = null;
        }

        if ("".equals(taskTitle)) {
            taskTitle = null;
        }
        // Four cases: with neither notes nor a date, both rows and the divider are hidden; notes
        // alone get dialog padding at the bottom; a date alone gets it at the top; with both, the
        // layout's padding is kept.
        if (notes == null && dueDate == null) {
            notesText.setVisibility(GONE);
            dueDateText.setVisibility(GONE);
            divider.setVisibility(GONE);
        } else if (notes != null && dueDate == null) {
            // use the dialog padding at the bottom of the notes
            
            int currentTopPadding = notesText.getPaddingTop();
            int currentStartPadding = notesText.getPaddingLeft();
            int currentEndPadding = notesText.getPaddingRight();

            int dialogPadding = getResources()
                    .getDimensionPixelSize(DimenIds.widget_dialog_padding);
            dueDateText.setVisibility(GONE);
            // Only the bottom edge changes; the other three paddings are read back and kept.
            notesText.setPadding(currentStartPadding, currentTopPadding, currentEndPadding,
                    dialogPadding);


        } else if (notes == null && dueDate != null) {
            int currentBottomPadding = dueDateText.getPaddingBottom();
            int currentStartPadding = dueDateText.getPaddingLeft();
            int currentEndPadding = dueDateText.getPaddingRight();

            int dialogPadding = getResources().getDimensionPixelSize(DimenIds.widget_dialog_padding);
            notesText.setVisibility(GONE);
            // Only the top edge changes, mirroring the notes-only case above.
            dueDateText.setPadding(currentStartPadding, dialogPadding, currentEndPadding,
                    currentBottomPadding);

        }

        if (completed) {
            // Hides the completed button for a task that is already done.
            completedButton.setVisibility(GONE);


        }
    }

    public final void setEditClickListener(OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    public final void setCompletedClickListener(OnClickListener listener) {
        completedButton.setOnClickListener(listener);
    }

    public final Button getEditButton() {
        return editButton;
    }

    public final Button getCompletedButton() {
        return completedButton;
    }
}

/*
 * List-row view for one task, showing a description, an optional due date and notes, a completed
 * checkbox, dividers and an optional drag handle. It implements Checkable for the row's checked or
 * selected look, kept apart from the completed checkbox, and DragItem, so makeDragItem forces the
 * checked look. onFinishInflate looks up the children, reads pixel dimensions and posts
 * recalculateTouchRunnable; setIndentation posts it again after moving the checkbox.
 * recalculateTouchDelegate widens the checkbox's touch area to the row's left part.
 * onCreateDrawableState merges state_selected or state_checked into the row's drawable state,
 * depending on drag status and the ItemSelectionTracker.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DimenIds;
import unnamed.DragItem;
import unnamed.ItemSelectionTracker;
import unnamed.SortMode;
import unnamed.Task;
import unnamed.TouchDelegateRunnable;
import unnamed.ViewIds2;

public class TaskItemView extends RelativeLayout implements Checkable, DragItem {

    private Task task;
    private TextView descriptionText;
    private TextView dueText;
    private TextView notesText;
    private View descriptionNotesContainer;
    private View divider;
    private View verticalDivider;
    private ImageView dragHandle;
    private CheckBox completedCheckBox;
    private TouchDelegate touchDelegate;
    /**
     * Right padding in pixels for the description container, read from dimension resources in
     * onFinishInflate; setDragHandleEnabled picks one of the two.
     */
    private int paddingRightWithoutDragHandle;
    private int paddingRightWithDragHandle;
    /**
     * Pixels per indentation level; indentation below is a float multiplier of it.
     */
    private int indentSize;
    private float indentation;
    /**
     * Stored and returned only; this class does not act on it, and it starts as Normal.
     */
    private SortMode configuredSortMode = SortMode.Normal;
    /**
     * One instance is reused, so each post queues the same runnable object.
     */
    private final Runnable recalculateTouchRunnable = new TouchDelegateRunnable(this);
    /**
     * The row's Checkable state for drawable styling, not task completion, which lives in
     * completedCheckBox.
     */
    private boolean checked;
    /**
     * Set by makeDragItem and never cleared in this class.
     */
    private boolean dragItem;
    private ItemSelectionTracker selectedState;

    /**
     * One-entry state arrays merged into the drawable state by onCreateDrawableState.
     */
    private static final int[] CHECKED_STATE = new int[]{
            android.R.attr.state_checked
    };
    private static final int[] SELECTED_STATE = new int[]{
            android.R.attr.state_selected
    };
    /**
     * Extra width in dp added to the right of the checkbox's touch area.
     */
    private static final int TOUCH_MARGIN_RIGHT_DP = 8;
    /**
     * Used as the touch area's bottom edge, set far below the row so the area covers the row's
     * full height.
     */
    private static final int TOUCH_BOTTOM = 100000;

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        descriptionText = (TextView) findViewById(ViewIds2.descriptionText);
        notesText = (TextView) findViewById(ViewIds2.notesText);
        dueText = (TextView) findViewById(ViewIds2.dueText);
        verticalDivider = findViewById(ViewIds2.verticalDivider);
        divider = findViewById(ViewIds2.divider);
        dragHandle = (ImageView) findViewById(ViewIds2.dragHandle);
        completedCheckBox = (CheckBox) findViewById(ViewIds2.completed);
        descriptionNotesContainer = findViewById(ViewIds2.descriptionNotesContainer);
        Resources res = getResources();
        indentSize = res.getDimensionPixelSize(DimenIds.indent_size);
        paddingRightWithoutDragHandle = res.getDimensionPixelSize(DimenIds.list_item_padding_content);
        paddingRightWithDragHandle = res.getDimensionPixelSize(DimenIds.list_item_content_padding_with_draghandle);
        post(recalculateTouchRunnable);
    }

    public void setConfiguredSortMode(SortMode configuredSortMode) {
        this.configuredSortMode = configuredSortMode;
    }
    public SortMode getConfiguredSortMode() { return configuredSortMode; }

    public void setIndentation(float indentation) {
        this.indentation = indentation;
        // The margin is truncated to whole pixels; example: indentSize 24 and indentation 1.5 give
        // 36.
        int leftMargin = (int) (indentSize * this.indentation);
        // Fresh params replace the checkbox's inflated ones, so it keeps only WRAP_CONTENT sizing,
        // vertical centring and this left margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        completedCheckBox.setLayoutParams(layoutParams);
        post(recalculateTouchRunnable);
    }

    /**
     * The hit rect depends on layout, which is why this runs from a posted runnable and again
     * after indentation changes. The checkbox rect is stretched to the row's left and top edges
     * and down to TOUCH_BOTTOM, and its right edge is widened. The new TouchDelegate then sends
     * touches in that area to the checkbox.
     */
    public void recalculateTouchDelegate() {
        Rect touchRect = new Rect();
        completedCheckBox.getHitRect(touchRect);
        touchRect.top = 0;
        touchRect.left = 0;
        touchRect.bottom = TOUCH_BOTTOM;
        // applyDimension returns a float and the compound += narrows it into the int field;
        // example: right 60 at density 1.5 becomes 60 + 12 = 72.
        touchRect.right += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOUCH_MARGIN_RIGHT_DP,
                getResources().getDisplayMetrics());
        touchDelegate = new TouchDelegate(touchRect, completedCheckBox);
        setTouchDelegate(touchDelegate);
    }

    public float getIndentation() { return indentation; }

    public void setDescriptionText(CharSequence text) { descriptionText.setText(text); }

    /**
     * Only null hides the due text; an empty string still shows an empty view.
     */
    public void setDueText(CharSequence due) {
        if(due != null) {
            dueText.setVisibility(VISIBLE);
            dueText.setText(due);
        } else {
            dueText.setVisibility(GONE);
        }
    }

    /**
     * Notes are hidden for both null and empty text.
     */
    public void setNotesText(CharSequence notes) {
        if(notes != null && (notes.length() > 0)) {
            notesText.setVisibility(VISIBLE);
            notesText.setText(notes);
        } else {
            notesText.setVisibility(GONE);
        }
    }

    public void setTask(Task task) {
        this.task = task;
        // Tagging the checkbox with the task lets a shared OnCheckedChangeListener find which task
        // the toggled box belongs to.
        completedCheckBox.setTag(task);
    }

    public void setDividerVisibility(boolean visible) {
        if(visible) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    /**
     * CompoundButton.setChecked fires any listener from setOnCheckedChangeListener when the state
     * really changes.
     */
    public void setCompleted(boolean completed) {
        completedCheckBox.setChecked(completed);

        if(completed) {
            // setPaintFlags replaces all flags, so ANTI_ALIAS_FLAG is set again each time or the
            // text would lose anti-aliasing.
            descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            dueText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            notesText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
        } else {
            descriptionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            dueText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            notesText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    public Task getTask() { return task; }

    /**
     * Left, top and bottom padding are kept as they are; only the right padding switches between
     * the two dimension values.
     */
    public void setDragHandleEnabled(boolean enabled) {
        int left = descriptionNotesContainer.getPaddingLeft();
        int top = descriptionNotesContainer.getPaddingTop();
        int bottom = descriptionNotesContainer.getPaddingBottom();

        if(enabled) {
            verticalDivider.setVisibility(VISIBLE);
            dragHandle.setVisibility(VISIBLE);
            descriptionNotesContainer
                    .setPadding(left, top, paddingRightWithDragHandle, bottom);
        } else {
            verticalDivider.setVisibility(GONE);
            dragHandle.setVisibility(GONE);
            descriptionNotesContainer
                    .setPadding(left, top, paddingRightWithoutDragHandle, bottom);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        completedCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // extraSpace + 1 reserves the slot for the merged state. A checked row shows as selected
        // only when it is not a drag item and a tracker is set and reports a touch; otherwise it
        // shows as checked.
        if(checked) {
            if(!dragItem && selectedState != null && selectedState.isTouched()) {
                return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1),
                        SELECTED_STATE);
            } else {
                return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1),
                        CHECKED_STATE);
            }
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public boolean isChecked() { return checked; }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // refreshDrawableState makes the framework call onCreateDrawableState again, so the new
        // flag takes effect.
        refreshDrawableState();
    }

    @Override
    public void toggle() { setChecked(!checked); }

    /**
     * May stay null; then checked rows always use the checked state.
     */
    public void setSelectedState(ItemSelectionTracker selectedState) {
        this.selectedState = selectedState;
    }

    @Override
    public void makeDragItem() {
        // dragItem is set before setChecked so the refresh it triggers already picks
        // CHECKED_STATE.
        dragItem = true;
        setChecked(true);
    }
}

/*
 * Holds a dialog body inflated from XML: a title, a content frame, and negative and positive
 * buttons with a divider between them. onFinishInflate looks up the child views, and every setter
 * relies on it having run first. Callers fill in the title, content and buttons, then call build
 * or finishLayout to hide any button left without text, together with the divider.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.DimenIds;
import unnamed.ViewIds2;

public class DialogView extends LinearLayout {

    private TextView titleText;
    private Button negativeButton;
    private Button positiveButton;
    private FrameLayout contentFrame;
    private View buttonDivider;

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(ViewIds2.titleText);
        negativeButton = (Button) findViewById(ViewIds2.negativeButton);
        positiveButton = (Button) findViewById(ViewIds2.positiveButton);
        contentFrame = (FrameLayout) findViewById(ViewIds2.content);
        buttonDivider = findViewById(ViewIds2.buttonDivider);
    }

    public final void setTitle(int titleRes) {
        String title = getResources().getString(titleRes);
        titleText.setText(title);
    }

    public final void hideTitle() {
        titleText.setVisibility(GONE);
    }

    /**
     * getText keeps styled spans from the resource, unlike the getString used for the title and
     * the buttons.
     */
    public final void setMessageResource(int messageResId) {
        CharSequence message = getResources().getText(messageResId);
        setMessage(message);
    }

    public final void setNegativeButton(int textResId, OnClickListener listener) {
        String text = getResources().getString(textResId);
        setNegativeButton(text, listener);
    }

    public final void setPositiveButton(int textResId, OnClickListener listener) {
        String text = getResources().getString(textResId);
        setPositiveButton(text, listener);
    }

    public final void setNegativeButton(String text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public final void setPositiveButton(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * The divider goes too, because with one button left there is nothing to separate.
     */
    public final void hidePositiveButton() {
        positiveButton.setVisibility(GONE);
        buttonDivider.setVisibility(GONE);
    }

    /**
     * The only button of a one-button dialog.
     */
    public final void setButton(int textResId, OnClickListener listener) {
        // Fills the positive slot; finishLayout hides the negative button if its text is empty.
        setPositiveButton(textResId, listener);
    }

    /**
     * Hides a button that was given no text, and the divider with it.
     */
    public final void finishLayout() {
        // Hiding either button also hides the shared divider, so a single remaining button stands
        // alone.
        if (negativeButton.getText().length() == 0) {
            negativeButton.setVisibility(GONE);
            buttonDivider.setVisibility(GONE);
        }
        if (positiveButton.getText().length() == 0) {
            positiveButton.setVisibility(GONE);
            buttonDivider.setVisibility(GONE);
        }
    }

    public final void build() {
        finishLayout();
    }

    /**
     * Lays the dialog out again, e.g. after its content changed its height.
     */
    public final void refreshLayout() {
        requestLayout();
    }

    public final void setMessage(CharSequence message) {

        // Each call adds a new TextView to the content frame, so repeated calls stack messages
        // instead of replacing one.
        TextView messageView = new TextView(getContext());
        messageView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);

        // Pads all four sides with the shared dialog padding dimension, the same one
        // TaskDetailDialogView uses.
        int padding = getResources().getDimensionPixelSize(DimenIds.widget_dialog_padding);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(message);

        contentFrame.addView(messageView);
    }

    public final void addContent(View content) {
        contentFrame.addView(content);
    }
}

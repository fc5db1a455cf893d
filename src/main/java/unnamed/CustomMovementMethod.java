/*
 * Movement method that keeps arrow-key editing and also fires links. On finger-up it turns the
 * touch point into a text offset and runs the first ClickableSpan found there, then always hands
 * the event to the superclass.
 */
package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Keeps a text field editable and opens a link when it is tapped.
 */
public final class CustomMovementMethod extends ArrowKeyMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Turns view coordinates into layout coordinates: for example, x 50 with left padding
            // 10 and no scroll gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // The layout is null before the view is laid out, so the tap is not checked for links.
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                // A tap right of a line's last character still maps to an offset on that line, so
                // this check stops a link at the end of the line from firing there.
                if (links.length != 0 && x <= layout.getLineRight(line)) {
                    links[0].onClick(widget);
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}

/*
 * Keeps placeholder spans in step with the links in an edited text. After each change it removes
 * the spans it set last time, reruns Linkify over the whole text, and lays one placeholder over
 * each resulting ClickableSpan's range. The placeholders come from TaskDetailView's version compat
 * and are kept in a list that is reused and grows to the largest link count seen.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;

import ch.teamtasks.tasks.view.widget.TaskDetailView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LinkifyTextWatcher implements TextWatcher {
	public LinkifyTextWatcher(TaskDetailView taskDetailView) {
		this.taskDetailView = taskDetailView;
		spans = new ArrayList<Object>();
	}

	@Override
	public final void afterTextChanged(Editable text) {
		// Removing the old placeholders first means none linger over text that stopped being a
		// link.
		Iterator<Object> iterator = spans.iterator();
        while (iterator.hasNext()) {
            Object span = iterator.next();
            text.removeSpan(span);
        }

        Linkify.addLinks(text, Linkify.ALL);

        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        while (spans.size() < links.length) {
            Object span = TaskDetailView.getVersionCompat(taskDetailView)
                    .createPlaceholder(taskDetailView.getContext());
            spans.add(span);
        }

        // Only the first links.length pooled spans are attached; e.g. with 3 links now and 4
        // pooled from an earlier edit, the fourth stays detached.
        for (int i = 0; i < links.length; i++) {
            ClickableSpan link = links[i];
            Object span = spans.get(i);
            text.setSpan(span, text.getSpanStart(link), text.getSpanEnd(link), 0);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int j, int k) {

	}

	final TaskDetailView taskDetailView;
	private final List<Object> spans;
}

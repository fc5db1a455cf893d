/*
 * Base for spinner adapters that show one text label per position. Subclasses supply the label,
 * and createLabelView puts it into a reused or newly inflated TextView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class TextLabelAdapter extends BaseAdapter {
	public TextLabelAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public abstract String getItemLabel(int position);

	public final View createLabelView(int position, View convertView, int id) {
		TextView textView;
		// A convertView of another type is not reused; the new view comes from the given layout
		// id, which must inflate to a TextView or the cast fails.
		if (convertView instanceof TextView)
			textView = (TextView) convertView;
		else
			textView = (TextView) inflater.inflate(id, null);

		String label = getItemLabel(position);
		textView.setText(label);
		return textView;
	}

	protected final LayoutInflater inflater;
}

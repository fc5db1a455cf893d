/*
 * Shows task list titles for a drop-down widget. The closed view and the drop-down rows both come
 * from createItemView, each with its own layout, and the list itself is the one passed in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class TaskListAdapter extends BaseAdapter {
    private List<TaskList> items;
    private LayoutInflater inflater;

    public TaskListAdapter(LayoutInflater inflater, List<TaskList> items) {
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        int layoutId = LayoutIds.task_list_item;
        return this.createItemView(position, convertView, layoutId);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = LayoutIds.task_list_item_selected;
        return this.createItemView(position, convertView, layoutId);
    }

    private TextView createItemView(int position, View convertView, int layoutId) {
        TextView textView;

        // A recycled view is reused whenever it is a TextView, without checking which of the two
        // layouts inflated it.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            // Inflated with no parent, so the layout root's layout_ attributes are not applied.
            textView = (TextView) this.inflater.inflate(layoutId, null);
        }

        TaskList item = this.items.get(position);
        textView.setText(item.getTitle());

        return textView;
    }
}

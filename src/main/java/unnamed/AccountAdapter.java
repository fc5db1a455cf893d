/*
 * Feeds a list with a drop-down view, built from two groups. The first group holds the account
 * rows under one divider, plus an "all accounts" row when there is more than one account. The
 * second group holds the task-list rows under another divider. Each position maps to a row by
 * arithmetic on the account array and the task-list list, so no index table is stored. setData
 * swaps in the task lists and selected account, then redraws. The closed view and the drop-down
 * view share the position mapping. They differ in layout, in divider-line visibility, and in what
 * a task-list row shows.
 */
package unnamed;

import android.accounts.Account;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.teamtasks.tasks.view.widget.AccountItemView;

import java.util.Collections;
import java.util.List;

/**
 * Lists the accounts and the task lists, each group below its own divider.
 */
public final class AccountAdapter extends BaseAdapter {

    /**
     * Identity-only tags set on inflated views, so a recycled convertView is reused only for the
     * same kind of row it was built for.
     */
    private static final Object TAG_ACCOUNTS_DIVIDER = new Object();
    private static final Object TAG_TASKLISTS_DIVIDER = new Object();
    private static final Object TAG_ACCOUNT_ITEM = new Object();

    private Account[] accounts;
    /**
     * Starts empty so getCount and getItem work before setData is first called.
     */
    private List<TaskList> taskLists = Collections.emptyList();

    private LayoutInflater inflater;

    private Account selectedAccount;

    public AccountAdapter(final Account[] accounts, final LayoutInflater inflater) {
        this.accounts = accounts;
        this.inflater = inflater;
    }

    public void setData(final Account selectedAccount, final List<TaskList> taskLists) {
        this.taskLists = taskLists;
        this.selectedAccount = selectedAccount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 2 accounts and 3 task lists give getAccountCount() 3, so 3 + 3 + 2 = 8 rows.
        // Position 0 is the accounts divider, 1-2 are accounts, 3 is all accounts, 4 is the
        // task-lists divider and 5-7 are task lists.
        return getAccountCount() + this.taskLists.size() + 1 + 1; // 2 x Divider
    }

    private int getAccountCount() {
        // The extra all-accounts row exists only with at least two accounts. With one account this
        // returns 1 and the task-lists divider sits at position 2.
        return this.accounts.length + ((this.accounts.length > 1) ? 1 : 0); // accounts + AllAccounts item
    }

    @Override
    public Object getItem(final int position) {
        final int accountCount = this.accounts.length;
        // Returns null for the top divider, the row directly after the last account and the
        // task-lists divider.
        final int pos = position - 1; // we need to account for the UPPER divider

        // With 2 accounts, position 5 gives pos 4. That is neither an account nor one of the null
        // rows, so taskLists.get(4 - 3 - 1) returns the first task list. Position 3 gives pos 2 ==
        // accountCount, which is the all-accounts row, so null is returned.
        if (pos >= 0 && pos < accountCount) {
            return this.accounts[pos];
        } else if (pos == -1 || pos == accountCount || pos == getAccountCount()) {
            return null; // divider
        } else { // tasklist
            return this.taskLists.get(pos - getAccountCount() - 1);
        }

    }

    public Account[] getAccounts() {
        return this.accounts;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 1 marks the two divider rows and type 0 every other row, matching the two types
        // from getViewTypeCount so recycling never mixes them.
        return (position - 1 == getAccountCount() || position == 0) ? 1 : 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;

        if (position - 1 == getAccountCount() || position == 0) {
            if (position == 0) {
                view = getAccountsDividerView(convertView);
            } else {
                view = getTaskListsDividerView(convertView);
            }
        } else {
            // The closed view passes showSelectedAccount true, so task-list rows display the
            // selected account's name (or the all-accounts label) instead of a list title. Divider
            // lines are hidden here.
            view = getAccountItemView(position, convertView, LayoutIds.account_item_selected, false, true);
        }

        return view;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Divider rows cannot be selected.
        return !(position - 1 == getAccountCount() || position == 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2; // either divider or item
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        if (position - 1 == getAccountCount() || position == 0) {
            if (position == 0) {
                view = getAccountsDividerView(convertView);
            } else {
                view = getTaskListsDividerView(convertView);
            }
        } else {
            // Drop-down rows show task-list titles and may show divider lines between items.
            view = getAccountItemView(position, convertView, LayoutIds.account_item, true, false);
        }
        return view;
    }

    private View getAccountsDividerView(final View v) {
        final View ret;
        // A new divider is inflated when there is nothing to recycle or the recycled view carries
        // another tag. Otherwise the view is reused as is, since its text never changes.
        if (v == null || v.getTag() != TAG_ACCOUNTS_DIVIDER) {
            final TextView divider = (TextView) this.inflater.inflate(LayoutIds.account_spinner_divider, null);
            divider.setTag(TAG_ACCOUNTS_DIVIDER);
            divider.setText(StringIds.accounts_uper);
            ret = divider;
        } else {
            ret = v;
        }
        return ret;
    }

    private View getTaskListsDividerView(final View v) {
        final View ret;
        if (v == null || v.getTag() != TAG_TASKLISTS_DIVIDER) {
            final TextView divider = (TextView) this.inflater.inflate(LayoutIds.account_spinner_divider, null);
            divider.setTag(TAG_TASKLISTS_DIVIDER);
            divider.setText(StringIds.tasklists);
            ret = divider;
        } else {
            ret = v;
        }
        return ret;
    }

    private View getAccountItemView(final int position, final View convertView, final int layoutId, final boolean dividerVisible, final boolean showSelectedAccount) {
        AccountItemView accountItemView;
        final int pos = position - 1; // we need to account for the UPPER divider
        // Only views carrying TAG_ACCOUNT_ITEM are reused. Divider views share no tag with it, so
        // they are never recycled as items.
        if (convertView instanceof AccountItemView && convertView.getTag() == TAG_ACCOUNT_ITEM) {
            accountItemView = (AccountItemView) convertView;
        } else {
            accountItemView = (AccountItemView) this.inflater.inflate(layoutId, null);
            accountItemView.setTag(TAG_ACCOUNT_ITEM);
        }
        // pos below accounts.length is an account and pos equal to it is the all-accounts row. Any
        // larger pos is a task list: in the closed view it shows the selected account, and in the
        // drop-down it shows the title of taskLists.get(pos - getAccountCount() - 1).
        if (pos < this.accounts.length) {
            final Account a = this.accounts[pos];
            accountItemView.getAccountTextView().setText(a.name);
        } else if (pos == this.accounts.length) {
            accountItemView.getAccountTextView().setText(StringIds.all_accounts);
        } else if (showSelectedAccount) {
            if (this.selectedAccount == null) {
                accountItemView.getAccountTextView().setText(StringIds.all_accounts);
            } else {
                accountItemView.getAccountTextView().setText(this.selectedAccount.name);
            }
        } else {
            accountItemView.getAccountTextView().setText(this.taskLists.get(pos - getAccountCount() - 1).getTitle());
        }

        final View divider = accountItemView.getDividerView();
        if (divider != null) {
            // The line is hidden after the last row of the account group and after the last task
            // list. Example with 2 accounts and 3 lists: pos 2 (all accounts) and pos 6 (third
            // list) hide it. Lines are also hidden whenever dividerVisible is false.
            if (pos == getAccountCount() - 1 || pos - getAccountCount() - 1 == this.taskLists.size() - 1 || !dividerVisible) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
        return accountItemView;
    }
}

/*
 * Serves a spinner with just those accounts for which the AccountTokenStore holds a stored token,
 * keeping their given order. The filter runs once in the constructor, so a token stored or removed
 * later shows only in a new adapter. The closed spinner and its drop-down both show the account
 * name in a TextView, using different layouts.
 */
package unnamed;

import android.accounts.Account;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AccountSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Only the accounts that have a stored token.
     */
    private final List<Account> visibleAccounts = new ArrayList<Account>();

    public AccountSpinnerAdapter(final LayoutInflater inflater, final List<Account> accounts, final AccountTokenStore accountTokenStore) {

        // Positions index visibleAccounts, not the given list, so getItemId and getItem refer to
        // the filtered order.
        for (final Account account : accounts) {
            if (accountTokenStore.hasStoredToken(account)) {
                this.visibleAccounts.add(account);
            }
        }

        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return this.visibleAccounts.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.visibleAccounts.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getAccountView(position, convertView, LayoutIds.task_list_item);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return getAccountView(position, convertView, LayoutIds.task_list_item_selected);
    }

    private TextView getAccountView(final int position, final View convertView, final int layoutId) {
        final TextView accountView;

        // A recycled view that is not a TextView is dropped and a fresh one inflated from the
        // layout, without a parent.
        if (convertView instanceof TextView) {
            accountView = (TextView) convertView;
        } else {
            accountView = (TextView) this.inflater.inflate(layoutId, null);
        }

        accountView.setText(this.visibleAccounts.get(position).name);
        return accountView;
    }
}

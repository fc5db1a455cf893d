/*
 * Lists the given accounts and, when there are two or more, one extra all-accounts row after them.
 * Each row's view comes from the base class's createLabelView, with one layout for the drop-down
 * and another for the closed spinner.
 */
package unnamed;

import android.accounts.Account;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class AccountLabelAdapter extends TextLabelAdapter {
	public AccountLabelAdapter(LayoutInflater inflater, List<Account> accounts) {
		super(inflater);
		this.accounts = accounts;
	}

	public final int getCount() {
		int size = accounts.size();
		// Two accounts give a count of 3: positions 0 and 1 are the accounts, position 2 the
		// all-accounts row; one account gives 1, with no extra row.
		if (accounts.size() > 1) {
			return size + 1;
		}
		return size;
	}

	public final Object getItem(int position) {
		if (isAllAccountsPosition(position)) {
			return null;
		}

		return accounts.get(position);
	}

	private boolean isAllAccountsPosition(int position) {
		return position == accounts.size();
	}

	public final String getItemLabel(int position) {
		if (isAllAccountsPosition(position)) {
			return inflater.getContext().getResources().getString(StringIds.all_accounts);
		}

		return accounts.get(position).name;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return createLabelView(position, convertView, LayoutIds.task_list_item_selected);
	}

	private final List<Account> accounts;
}

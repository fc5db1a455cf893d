/*
 * Passes the Account the user picked in the WelcomeView's account radio group to the callback on
 * each click. The Account is read from the checked button's tag. Nothing is reported when no
 * button is checked or when the tag holds no Account.
 */
package unnamed;

import android.accounts.Account;
import android.view.View;

import ch.teamtasks.tasks.view.widget.WelcomeView;

public final class AccountRadioClickListener implements View.OnClickListener {
	public AccountRadioClickListener(WelcomeView welcomeView, AccountSelectionListener callback) {
		view = welcomeView;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		View checkedButton = WelcomeView.getAccountGroup(view)
				.findViewById(WelcomeView.getAccountGroup(view).getCheckedRadioButtonId());
		if (checkedButton != null && checkedButton.getTag() instanceof Account) {
			callback.onAccountSelected((Account) checkedButton.getTag());
		}
	}

	final WelcomeView view;
	final AccountSelectionListener callback;
}

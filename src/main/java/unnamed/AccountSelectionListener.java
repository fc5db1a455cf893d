/*
 * Callback that receives the account a user picked from a list.
 */
package unnamed;

import android.accounts.Account;

public interface AccountSelectionListener {
    void onAccountSelected(Account account);
}

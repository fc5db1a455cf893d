package unnamed;

import android.accounts.Account;

/**
 * Told on the UI thread when a token for the account was received and stored.
 */
public interface TokenListener {
    /**
     * Called only after the token is stored, so a listener can read it back.
     */
    void onTokenReceived(Account account);
}

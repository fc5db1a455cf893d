package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.google.api.services.tasks.TasksScopes;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * The Google accounts of the device and their tokens for the Tasks service. A token is kept
 * AES-encrypted in the preferences; an account with a stored token is enabled in the app.
 */
public final class AccountTokenStore {
    public static final String ACCOUNT_TYPE = "com.google";
    /**
     * The "oauth2:" prefix asks the account service for an OAuth 2.0 token with the Tasks scope.
     */
    public static final String TOKEN_TYPE = "oauth2:" + TasksScopes.TASKS;

    private final KeyStore keyStore;
    private final SharedPreferences prefs;
    private final Cipher cipher;

    public AccountTokenStore(KeyStore keyStore, SharedPreferences prefs, Cipher cipher) {
        this.keyStore = keyStore;
        this.prefs = prefs;
        this.cipher = cipher;
    }

    public final Account[] getAccounts() {
        return this.keyStore.getAccountManager().getAccountsByType(ACCOUNT_TYPE);
    }

    public final boolean hasStoredToken(Account account) {
        // The presence of the key alone decides. The stored value is neither read nor decrypted.
        return this.prefs.contains("token" + account.name);
    }

    /**
     * Blocks; not for the UI thread. Null when the user has still to allow access. The stored copy
     * of an enabled account is renewed; no account is enabled here.
     */
    public final String getToken(Account account)
            throws OperationCanceledException, AuthenticatorException, IOException {
        // true means that when the user must still grant access, a notification is posted and null
        // comes back.
        String token = this.keyStore.getAccountManager().blockingGetAuthToken(account, TOKEN_TYPE,
                true);
        // Only an account that already has a stored token gets it replaced, so this never enables
        // an account.
        if (token != null && hasStoredToken(account)) {
            storeToken(account, token);
        }
        return token;
    }

    /**
     * Tells the account service that the stored token no longer works.
     */
    public final void invalidateToken(Account account) {
        // With nothing stored, nothing is invalidated. A stored value that fails to decrypt
        // throws.
        String token = loadToken(account);
        if (token != null) {
            this.keyStore.getAccountManager().invalidateAuthToken(ACCOUNT_TYPE, token);
        }
    }

    /**
     * Asks for a token, letting the account service ask the user in the activity; answers the
     * listener or the failure callback on the UI thread.
     */
    public final void requestToken(final Account account, Activity activity,
            final TokenListener listener, final AuthFailureCallback failureCallback) {
        // With no handler given, the callback runs on the main thread.
        this.keyStore.getAccountManager().getAuthToken(account, TOKEN_TYPE, null, activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            if (token != null) {
                                // The token is stored before the listener runs, so hasStoredToken
                                // is already true when the listener checks it.
                                storeToken(account, token);
                                listener.onTokenReceived(account);
                                return;
                            }
                        } catch (OperationCanceledException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached when the result has no token or the request threw.
                        failureCallback.onAuthFailed();
                    }
                }, null);
    }

    /**
     * Synchronized because the one cipher is shared. An init and its doFinal must not interleave
     * with another call.
     */
    private synchronized void storeToken(Account account, String token) {
        try {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.keyStore.getKey());
            byte[] encrypted = this.cipher.doFinal(token.getBytes("UTF-8"));
            // The stored text is one line of Base64 under "token" plus the account name. commit
            // writes it before returning.
            this.prefs.edit().putString("token" + account.name,
                    Base64.encodeToString(encrypted, Base64.NO_WRAP)).commit();
        } catch (GeneralSecurityException e) {
            // Any key, cipher or encoding failure becomes an unchecked exception.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized String loadToken(Account account) {
        String stored = this.prefs.getString("token" + account.name, null);
        if (stored == null) {
            return null;
        }
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, this.keyStore.getKey());
            // The charset and Base64 flags must match the ones storeToken uses.
            return new String(this.cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

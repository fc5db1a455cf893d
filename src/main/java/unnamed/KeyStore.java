package unnamed;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

/**
 * Supplies the AES key the stored tokens are encrypted with (made once, kept in a private
 * preferences file) and the device's account service.
 */
public final class KeyStore {
    private final Context context;

    public KeyStore(Context context) {
        this.context = context;
    }

    final AccountManager getAccountManager() {
        return AccountManager.get(this.context);
    }

    /**
     * Synchronized so that two first calls on one instance cannot create two different keys.
     */
    final synchronized SecretKeySpec getKey() {
        SharedPreferences prefs = this.context.getSharedPreferences("key_store", Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        if (key == null) {
            // 16 bytes give an AES-128 key.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit writes before returning, so the key is stored before any token is encrypted
            // with it.
            prefs.edit().putString("key", key).commit();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}

/*
 * Reads the last signed-in Google account from a private SharedPreferences file through one
 * process-wide instance. getInstance creates that instance once under a static lock, and
 * getLastSignedInAccount reads the default account id, then that account's JSON, each through
 * readString, which serializes access with a per-instance lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.google.android.gms.common.internal.Preconditions;

import org.json.JSONException;

public class SignInCache {
    private static SignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences prefs;

    SignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * The lock is released in the catch before rethrowing and after the try otherwise, so it is
     * freed on both paths.
     */
    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        SignInCache result;
        try {
            if (instance == null) {
                // Using the application context keeps the instance from holding an Activity or
                // other short-lived context.
                instance = new SignInCache(context.getApplicationContext());
            }
            result = SignInCache.instance;
        } catch (Throwable th) {
            instanceLock.unlock();
            throw th;
        }
        instanceLock.unlock();
        return result;
    }

    /**
     * For example, prefix googleSignInAccount and id 42 give googleSignInAccount:42.
     */
    private static final String scopedKey(String prefix, String id) {
        return prefix + ":" + id;
    }

    public GoogleSignInAccount getLastSignedInAccount() {
        String accountId = readString("defaultGoogleSignInAccount");
        GoogleSignInAccount account = null;
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = readString(scopedKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    account = GoogleSignInAccount.zab(accountJson);
                } catch (JSONException e) {
                    return account;
                }
            }
        }
        return account;
    }

    protected final String readString(String key) {
        this.lock.lock();
        try {
            // Returns null when the key is absent, which the caller treats as no account.
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}

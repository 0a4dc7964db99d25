/*
 * Runs a bound service that gives the system account framework the binder of a stub authenticator.
 * onCreate builds the authenticator and onBind returns its binder, so onBind relies on onCreate
 * having run first, which the Android service lifecycle ensures. Every callback of the
 * authenticator returns null and does no work, so no account can be added, checked or given a
 * token through it.
 */
package com.pingan.core.infomonitor.base.delayprocessing;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 5.0以下账户同步所需的账户类型 SDKSetting.ACCOUNT_TYPE 的认证服务，账户只用于同步，不做认证
 */
public class AuthenticatorService extends Service {

    /**
     * Created in onCreate and kept for the life of this service instance, so every bind gets the
     * binder of the same authenticator.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No null check is needed here because the service lifecycle always calls onCreate before
        // onBind.
        return mAuthenticator.getIBinder();
    }

    /**
     * The base class turns these callbacks into the binder that the account manager talks to;
     * returning null from them means no result bundle is produced for any request.
     */
    static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }
}

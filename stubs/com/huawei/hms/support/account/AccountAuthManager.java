// Stand-in for the Huawei HMS account kit (com.huawei.hms.support.account), which no public
// registry serves: sign-in runs in the HMS sign-in page (SignInActivity), whose result the game
// hands back to parseAuthResultFromIntent.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import juheserver.Vendors;

public class AccountAuthManager {
    /** The status when the sign-in page returned no account (the player left it). */
    public static final int SIGN_IN_CANCELLED = 2012;
    private static Vendors.Account signedIn;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        Vendors.Account a = data == null ? null : Vendors.account(data.getStringExtra(SignInActivity.TOKEN));
        if (a == null) {
            return Task.failed(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        signedIn = a;
        return Task.done(new AuthAccount());
    }

    /** The account of the latest sign-in, or null. */
    public static Vendors.Account signedIn() {
        return signedIn;
    }
}

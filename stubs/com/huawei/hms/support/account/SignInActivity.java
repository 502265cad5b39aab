// Stand-in for the Huawei HMS sign-in page (see AccountAuthManager): it signs in this install's
// Huawei account (juheserver.Vendors) and returns its token at once, showing nothing.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import juheserver.Vendors;

public class SignInActivity extends Activity {
    static final String TOKEN = "hms_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(TOKEN, Vendors.signIn("huawei").token));
        finish();
    }
}

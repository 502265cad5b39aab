/*
 * Drives Coolpad (channel 5) on the demo app. The flow is consent, login by auth code, then a
 * one-cent unpaid and paid order and the role report. It then uninitialises the account config so
 * the auth-code request errors, checks the login failure that follows, and initialises the config
 * again.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.yulong.account.config.AccountConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Channel 5, Coolpad: consent, login by auth code (the server's answer carries the Coolpad access
 * token the pay SDK checks), pay, role report.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolPayImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(5);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("coolpad_player", login.getString("userName"));
        assertEquals(5, login.getInt("channelId"));
        // 0.01 yuan reaches the charge as "1" cent; the unpaid attempt fails with -1.
        assertEquals(Arrays.asList("failed:-1:支付取消", "success:pay success"), Harness.payUnpaidThenPaid(main, "0.01"));
        assertEquals("1", Harness.lastCharge().amount);
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));

        // the account SDK answers the auth code request with an error
        AccountConfig.getInstance().init(null);
        Harness.Recorder again = new Harness.Recorder();
        JuheSDK.login(main, again);
        // The account SDK's error is passed on as login failure code 3 with its `ErrorInfo` text.
        assertEquals("loginFailed:3:ErrorInfo{code=-1, message=AccountConfig not initialized}", again.await(0));
        // The config is given the application again after the check.
        AccountConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }
}

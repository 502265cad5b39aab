/*
 * Runs channel 33 in three tests: a full login, pay and report after consent, login failures
 * reported by the vendor, and a refused consent that ends the game. Vendor errors come back with
 * code 26, followed by the vendor's own message after the prefix.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.sdk.helper.YJSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import juheserver.Vendors;

/**
 * Channel 33 (YeHua) on the demo app, against the YeHua SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YeHuaImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() {
        Harness.reset(33);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        assertEquals(Arrays.asList("login:" + Vendors.signIn("yehua").uid + ":33", "failed:26:夜画返回的错误码:支付未完成",
                "success:success", "charged:600"), Harness.loginPayAndReport(main));
    }

    @Test
    public void aFailedSignInOrARefusedPlayerFailsTheLogin() {
        Harness.reset(33);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        // loginFails makes the vendor sign-in fail, and the login result repeats its message.
        YJSDKHelper.loginFails = "网络异常";
        // Each login returns a new recorder, so event 0 is that login's result.
        assertEquals("loginFailed:26:夜画返回的错误码:网络异常", Harness.login(main).events.get(0));
        // A failure set through queryFails must also fail the login, again with its own message.
        YJSDKHelper.queryFails = "未实名";
        assertEquals("loginFailed:26:夜画返回的错误码:未实名", Harness.login(main).events.get(0));
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(33);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

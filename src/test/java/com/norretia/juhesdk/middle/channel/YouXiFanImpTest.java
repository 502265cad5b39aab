/*
 * Runs channel 26 in three tests: the full login, pay and report flow with an empty-order failure;
 * logout and exit right after login; and a refused consent that ends the game. Vendor pay errors
 * carry code 21 and the vendor's message after the prefix.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import juheserver.Vendors;

/**
 * Channel 26 (YouXiFan) on the demo app, against the YouXiFan SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YouXiFanImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() {
        Harness.reset(26);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        // The uid comes from the vendor's sign-in for "youxifan", and the charge is recorded as 6.
        assertEquals(Arrays.asList("login:" + Vendors.signIn("youxifan").uid + ":26", "failed:21:游戏Fan返回的错误码:支付未完成",
                "success:success", "charged:6"), Harness.loginPayAndReport(main));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
    }

    @Test
    public void logoutAndExitBeforeAnyRoleReport() {
        Harness.reset(26);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder login = Harness.login(main);
        JuheSDK.logout();
        // Logout is event 1 on the login recorder, after the login event at index 0, and no role
        // report is sent first.
        assertEquals("logout:success", login.await(1));
        JuheSDK.exitGame();
        // Exit finishes the activity later, so the test waits for isFinishing.
        Harness.await("the exit", main::isFinishing);
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(26);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

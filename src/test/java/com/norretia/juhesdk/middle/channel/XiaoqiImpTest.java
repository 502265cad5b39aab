/*
 * Runs channel 28 with the consent accepted: login, an unfinished then a finished payment, a
 * charge, an empty order and a cancelled pay. A second test refuses the consent and expects the
 * game to end. The default Locale and SMPlatformManager.cancels are global, so each is restored in
 * a finally block to keep it from leaking into later tests.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.smwl.smsdk.app.SMPlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Locale;

import juheserver.Vendors;

/**
 * Channel 28 (Xiaoqi) on the demo app, against the Xiaoqi SDK stand-in and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoqiImpTest {
    @Test
    public void initAfterConsentLoginPayAndRoleReport() {
        Harness.reset(28);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        try {
            // Even under the German locale the charge must read "6.00" with a dot, so the amount
            // is formatted without the device's decimal comma.
            assertEquals(Arrays.asList("login:" + Vendors.signIn("xiaoqi").uid + ":28", "failed:24:小7返回的错误码:支付未完成",
                    "success:success", "charged:6.00"), Harness.loginPayAndReport(main));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        // With the vendor set unpaid and cancels on, the pay fails with code 7, the
        // cancelled-payment result.
        Vendors.setPaid(false);
        SMPlatformManager.cancels = true;
        try {
            Harness.Recorder pay = new Harness.Recorder();
            JuheSDK.pay(main, Harness.payInfo("6"), pay);
            assertEquals("failed:7:取消了支付", pay.await(0));
        } finally {
            SMPlatformManager.cancels = false;
        }
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        Harness.reset(28);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

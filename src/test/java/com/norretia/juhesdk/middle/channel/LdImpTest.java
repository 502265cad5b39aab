/*
 * Checks the LD channel (24) on the demo app. It covers the full init, login, pay and role report
 * path, and the vendor's float view following the activity's pause and resume. It also covers the
 * player refusing LD's user-empowerment step. That case counts init reports (stage "102" to
 * v1/report/sdkStage) before and after, to show the game closes without init ever being reported.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.yumingmodule.MainActivity;
import com.ld.sdk.LdSdkManger;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Channel 24, LD: consent, the vendor's user-empowerment step, init, login, pay, role report; the
 * float view follows pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class LdImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(24);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("ld_player", login.getString("userName"));
        assertEquals(24, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:20:雷电返回的错误码:支付取消", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        assertEquals("600", Harness.lastCharge().amount);
        // An empty order from the server fails pay with a JSON parse error, code 2.
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));

        JuheSDK.onPause(main);
        // floatViewOn gives the activity the float view is shown on; it is null while paused and
        // the activity again after resume.
        assertNull(LdSdkManger.getInstance().floatViewOn());
        JuheSDK.onResume(main);
        assertEquals(main, LdSdkManger.getInstance().floatViewOn());
    }

    @Test
    public void refusingTheUserEmpowermentClosesTheGameBeforeInit() {
        Harness.reset(24);
        // The stage count taken before launch; it must be unchanged at the end.
        int inits = Harness.stages("v1/report/sdkStage", "102");
        LdSdkManger.userAgrees = false;
        try {
            // Built from the splash's intent so consent runs as in a real start.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.runSplash()).setup().get();
            Harness.awaitConsent();
            Harness.agree();
            Harness.await("the game to close", main::isFinishing);
        } finally {
            // Restored in finally so a failed wait can't leave later tests refusing empowerment.
            LdSdkManger.userAgrees = true;
        }
        assertEquals(inits, Harness.stages("v1/report/sdkStage", "102"));
    }
}

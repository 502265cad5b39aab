package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.downjoy.Downjoy;
import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** DownJoy (channel 42) on the demo app, against the DownJoy SDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DownJoyImpTest {
    @Before
    public void setUp() {
        Harness.reset(42);
    }

    @Test
    public void consentInitLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject user = Harness.user(Harness.login(main));
        assertEquals(42, user.getInt("channelId"));
        assertEquals("downjoy_player", user.getString("userName"));

        // The unpaid order fails with 2001 and the SDK's message appended.
        assertEquals(Arrays.asList("failed:2001:支付失败:未支付", "success:pay success"), Harness.payUnpaidThenPaid(main, "6"));
        // the dialog got the server's ext, money and cpSign for the order it created
        String orderId = Harness.lastOrder().get("juheOrderId");
        // The sign covers only `transNo` and `money`, made with `CommonUtils.getSign` and the
        // Harness app key; the dialog record shows money as "6.0".
        Map<String, String> signed = new HashMap<>();
        signed.put("transNo", orderId);
        signed.put("money", "6");
        assertEquals(orderId + " 6.0 " + orderId + " " + CommonUtils.getSign(signed, Harness.APP_KEY),
                Downjoy.payments.get(Downjoy.payments.size() - 1));

        // the player closes the payment dialog, then the login dialog
        Downjoy.cancelNext = true;
        Harness.Recorder pay = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), pay);
        assertEquals("failed:7:取消了支付", pay.await(0));
        // `cancelNext` is set again before login, so each setting cancels one dialog: pay gives
        // code 7, login gives code 3.
        Downjoy.cancelNext = true;
        Harness.Recorder again = new Harness.Recorder();
        JuheSDK.login(main, again);
        assertEquals("loginFailed:3:取消登录", again.await(0));

        assertEquals(user.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
        // DownJoy records the role fields as level, server, another 7-valued field, name and
        // power, space-separated.
        assertEquals("1 1 7 赵云 45", Downjoy.roles.get(Downjoy.roles.size() - 1));
    }

    @Test
    public void logoutAndExitGoThroughDownJoy() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder login = Harness.login(main);
        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));
        JuheSDK.exitGame();
        Harness.await("the exit", () -> main.isFinishing());
        // Exit through DownJoy both finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void refusingTheConsentEndsTheGame() {
        // Counts the stage-102 reports first; an unchanged count after refusing shows init never
        // reported.
        int inits = Harness.stages("v1/report/sdkStage", "102");
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(inits, Harness.stages("v1/report/sdkStage", "102"));
    }
}

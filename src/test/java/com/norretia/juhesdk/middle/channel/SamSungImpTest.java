/*
 * Drives the demo app on channel 43 through consent, login, a cancelled and then a completed
 * payment, a pay attempt on an empty order and a role-login report, and checks each result string
 * against what the server recorded. The second test declines the consent and expects the activity
 * to finish and the process to be killed. Each test calls Harness.reset first, so state from an
 * earlier test does not carry over.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Channel 43, Samsung: consent, login, pay with the merchant number and key from the server,
 * role report; declining the consent ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SamSungImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(43);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("samsung_player", login.getString("userName"));
        assertEquals(43, login.getInt("channelId"));
        List<String> results = Harness.payUnpaidThenPaid(main, "0.01");
        List<Map<String, String>> orders = Harness.server().orders();
        // The failed entry quotes the second-to-last server order as tranNo, because the paid
        // attempt that follows it creates the last order.
        assertEquals(Arrays.asList("failed:-1:Pay failed(UserCancel):支付取消, tranNo:"
                + orders.get(orders.size() - 2).get("juheOrderId") + ", transmit:", "success:pay success"), results);
        // The vendor is charged the same "0.01" string that was passed to payUnpaidThenPaid.
        assertEquals("0.01", Harness.lastCharge().amount);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
        // The role report must carry the access token that the login returned.
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }

    @Test
    public void decliningTheConsentEndsTheGame() {
        Harness.reset(43);
        MainActivity main = Harness.startDemo(MainActivity.class, false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

/*
 * Runs the Black Shark channel (17) end to end on the demo app through the shared Harness: reset,
 * start with consent, log in, pay once unpaid and once paid, then report the role. The assertions
 * pin the login's user fields, both pay outcomes and the amount the vendor charged.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Channel 17, Black Shark: consent, login, pay with the server's signed extension, role report. */
@RunWith(RobolectricTestRunner.class)
public class HeiShaImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(17);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("heisha_player", login.getString("userName"));
        assertEquals(17, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        // The order asks for 6 yuan and the vendor records the charge in fen, so 6 becomes 600.
        assertEquals("600", Harness.lastCharge().amount);
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }
}

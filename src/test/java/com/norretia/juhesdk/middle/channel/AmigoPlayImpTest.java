/*
 * Runs the Gionee channel (6) through the demo `MainActivity`: login, an unpaid then a paid order,
 * and the role-login report. The report must carry the same access token the login returned.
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

/** Channel 6, Gionee: init, login, pay with the server's order string, role report. */
@RunWith(RobolectricTestRunner.class)
public class AmigoPlayImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(6);
        MainActivity main = Harness.startDemo(MainActivity.class);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("gionee_player", login.getString("userName"));
        assertEquals(6, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:11:支付取消", "success:pay success"), Harness.payUnpaidThenPaid(main, "6"));
        // The charge keeps the amount as given, "6", rather than converting to cents as the Baidu
        // channel does.
        assertEquals("6", Harness.lastCharge().amount);
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }
}

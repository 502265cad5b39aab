/*
 * Runs the Nox channel (25) end to end through the shared Harness: vendor init after consent, then
 * login, pay and role report. The price is written with decimals, "6.00", and is still charged as
 * 600 fen. The cancelled pay's message joins Nox's code and text.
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

/** Channel 25, Nox: consent and vendor init, login, pay of a decimal amount, role report. */
@RunWith(RobolectricTestRunner.class)
public class NoxImpTest {
    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        Harness.reset(25);
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("nox_player", login.getString("userName"));
        assertEquals(25, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:18:夜神返回的错误码:1 | msg:支付取消", "success:success"), Harness.payUnpaidThenPaid(main, "6.00"));
        assertEquals("600", Harness.lastCharge().amount);
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }
}

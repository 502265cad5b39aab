/*
 * Runs the Meizu channel (8) end to end. Login is followed by a pay whose order extension from the
 * server carries the request Meizu needs. A cancel is then forced through the static
 * MzGameCenterPlatform.cancels. Role reports are recorded by Meizu as bundles, and logout comes
 * last. The login recorder collects events in order, so logout arrives as its second event.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.example.yumingmodule.MainActivity;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Meizu (channel 8) on the demo app: consent, Meizu sign-in, pay with the server's signed order,
 * role reports, logout through Meizu.
 */
@RunWith(RobolectricTestRunner.class)
public class MeizuImpTest {
    @Before
    public void setUp() {
        Harness.reset(8);
    }

    @Test
    public void initLoginPayRoleReportAndLogout() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        Harness.Recorder rec = Harness.login(main);
        JSONObject login = Harness.user(rec);
        assertEquals("meizu_player", login.getString("userName"));
        assertEquals(8, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:1:支付失败", "success:pay success"), Harness.payUnpaidThenPaid(main, "6"));
        // The latest order's extension is read as JSON; it names the logged-in user's id and the
        // price of 6 that was asked.
        JSONObject asked = new JSONObject(Harness.server().orders().get(Harness.server().orders().size() - 1).get("extension"));
        assertEquals(login.getString("userId"), asked.getString("uid"));
        assertEquals("6", asked.getString("total_price"));
        MzGameCenterPlatform.cancels = true;
        Harness.Recorder cancelled = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), cancelled);
        assertEquals("failed:7:取消了支付", cancelled.await(0));

        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
        List<Bundle> roles = MzGameCenterPlatform.roles;
        // The last bundle Meizu holds is the role just reported, under the key role_name.
        assertEquals("赵云", roles.get(roles.size() - 1).getString("role_name"));

        JuheSDK.logout();
        // Meizu's logout gives an empty payload after the prefix.
        assertEquals("logout:", rec.await(1));
    }
}

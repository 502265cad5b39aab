package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Honor (channel 38) on the demo app: consent, the joint SDK's sign-in at init, pay in Honor's
 * checkout (activity result 100001), role report, and the owned purchases checked by the server at
 * the next init.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorImpTest {
    @Before
    public void setUp() {
        Harness.reset(38);
    }

    @Test
    public void initLoginPayRoleReportAndPurchaseCheck() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("honor_player", login.getString("userName"));
        assertEquals(38, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:-1:支付失败", "success:success"),
                Harness.payUnpaidThenPaid(main, "6", () -> Harness.finishVendorPage(main, true)));
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));

        // the next start hands the purchase to the server, which checks it and marks the order paid
        List<Map<String, String>> orders = Harness.server().orders();
        int last = orders.size() - 1;
        assertEquals("0", orders.get(last).get("status"));
        Harness.reset(38);
        Harness.Recorder init = new Harness.Recorder();
        JuheSDK.init(main, init);
        assertEquals("success:success", init.await(0));
        Harness.await("the purchase check", () -> "1".equals(Harness.server().orders().get(last).get("status")));
    }
}

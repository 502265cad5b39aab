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
        MainActivity main = Harness.startDemoAgreed(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = Harness.login(main, rec, 8, "sessionId", null);

        String[] paid = Harness.payUnpaidThenPaid(main, rec, "6", null);
        assertEquals("failed:1:支付失败", paid[0]);
        assertEquals("success:pay success", paid[1]);
        JSONObject asked = new JSONObject(Harness.server().orders().get(Harness.server().orders().size() - 1).get("extension"));
        assertEquals(login.getString("userId"), asked.getString("uid"));
        assertEquals("6", asked.getString("total_price"));

        assertEquals(login.getString("accessToken"), Harness.createRole(main).get("accessToken"));
        List<Bundle> roles = MzGameCenterPlatform.roles;
        assertEquals("赵云", roles.get(roles.size() - 1).getString("role_name"));

        JuheSDK.logout();
        assertEquals("logout:", rec.await(3));
    }
}

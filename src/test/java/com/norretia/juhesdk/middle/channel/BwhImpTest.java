package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.xiwanissue.sdk.api.XwSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import juheserver.Vendors;

/** Xiwan (channel 35) on the demo app, against the XwSDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BwhImpTest {
    @Before
    public void setUp() {
        Harness.reset(35);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void initWithoutDeviceIdLoginPayRoleReportAndLogout() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        List<Map<String, String>> stages = Harness.reports("v1/report/sdkStage");
        assertEquals("", stages.get(stages.size() - 1).get("deviceId"));

        Harness.Recorder login = new Harness.Recorder();
        JuheSDK.login(main, login);
        JSONObject user = new JSONObject(login.await(0).substring("login:".length()));
        assertEquals(35, user.getInt("channelId"));
        assertEquals("xiwan_player", user.getString("userName"));

        Harness.Recorder pay = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), pay);
        assertEquals("failed:-1:未支付", pay.await(0));
        Vendors.setPaid(true);
        JuheSDK.pay(main, Harness.payInfo("6"), pay);
        assertEquals("success:pay success", pay.await(1));
        Vendors.Charge charge = Vendors.charges().get(Vendors.charges().size() - 1);
        assertEquals(Harness.server().orders().get(Harness.server().orders().size() - 1).get("juheOrderId"), charge.orderId);
        assertEquals("6", charge.amount);

        int before = Harness.reports("v1/report/createRole").size();
        main.findViewById(R.id.createBtn).performClick();
        Harness.await("the role report", () -> Harness.reports("v1/report/createRole").size() > before);
        Map<String, String> role = Harness.reports("v1/report/createRole").get(before);
        assertEquals(user.getString("accessToken"), role.get("accessToken"));
        assertEquals("", role.get("deviceId"));
        assertEquals("create 1 赵云 45 1000001", XwSDK.roles.get(XwSDK.roles.size() - 1));

        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));
    }
}

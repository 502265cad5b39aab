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

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Xiwan (channel 35) on the demo app, against the XwSDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BwhImpTest {
    @Before
    public void setUp() {
        Harness.reset(35);
        // A non-empty Android ID is set first, so the empty `deviceId` asserted below cannot come
        // from a missing one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void initWithoutDeviceIdLoginPayRoleReportAndLogout() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class);
        List<Map<String, String>> stages = Harness.reports("v1/report/sdkStage");
        // The latest stage report, sent during init, must carry an empty `deviceId`.
        assertEquals("", stages.get(stages.size() - 1).get("deviceId"));

        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals(35, user.getInt("channelId"));
        assertEquals("xiwan_player", user.getString("userName"));

        // The unpaid order fails with -1; the paid one succeeds with the amount kept as "6".
        assertEquals(Arrays.asList("failed:-1:未支付", "success:pay success"), Harness.payUnpaidThenPaid(main, "6"));
        assertEquals("6", Harness.lastCharge().amount);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
        // `cancelNext` makes the next `XwSDK` payment a cancel, which maps to code 7.
        XwSDK.cancelNext = true;
        Harness.Recorder pay = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), pay);
        assertEquals("failed:7:取消了支付", pay.await(0));

        // The list only grows, so the entry at the old size is the report this click produced.
        int before = Harness.reports("v1/report/createRole").size();
        main.findViewById(R.id.createBtn).performClick();
        Harness.await("the role report", () -> Harness.reports("v1/report/createRole").size() > before);
        Map<String, String> role = Harness.reports("v1/report/createRole").get(before);
        assertEquals(user.getString("accessToken"), role.get("accessToken"));
        // The create-role report also carries an empty `deviceId` along with the login's access
        // token.
        assertEquals("", role.get("deviceId"));
        // `XwSDK` records the event, role id, name, level and server id in that order.
        assertEquals("create 1 赵云 45 1000001", XwSDK.roles.get(XwSDK.roles.size() - 1));

        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));
    }
}

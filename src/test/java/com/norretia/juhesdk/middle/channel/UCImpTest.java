package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Channel 11 (UC) on the demo app, with the UC SDK stand-in answering through its events. */
@RunWith(RobolectricTestRunner.class)
public class UCImpTest {
    @Test
    public void initLoginPayReportLogoutAndExit() {
        Harness.reset(11);
        MainActivity main = Harness.startDemo(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        JSONObject login = Harness.loginData(rec, 0);
        assertEquals("uc_player", login.getString("userName"));
        assertEquals(11, login.getIntValue("channelId"));

        assertArrayEquals(new String[]{"failed:7:取消了支付", "success:success"}, Harness.payUnpaidThenPaid(main, rec, "6"));
        Map<String, String> order = Harness.lastOrder();
        assertEquals(login.getString("userId"), JSON.parseObject(order.get("extension")).getString("accountId"));
        assertEquals(order.get("juheOrderId"), Harness.lastCharge().orderId);

        assertEquals(login.getString("accessToken"),
                Harness.roleReport(main, R.id.loginDataBtn, "v1/report/roleLogin").get("accessToken"));
        JuheSDK.logout();
        assertEquals("logout:", rec.await(3));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}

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

import juheserver.Vendors;

/**
 * Channel 15 (Bilibili) on the demo app: init with the BILI_* settings after the consent dialog,
 * and pay with the order the server's createOrder extension names.
 */
@RunWith(RobolectricTestRunner.class)
public class BiliImpTest {
    @Test
    public void initLoginPayTheServersOrderReportLogoutAndExit() {
        Harness.reset(15);
        MainActivity main = Harness.startDemoAndAgree(MainActivity.class);
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        JSONObject login = Harness.loginData(rec, 0);
        assertEquals("bili_player", login.getString("userName"));
        assertEquals(15, login.getIntValue("channelId"));

        assertArrayEquals(new String[]{"failed:7:取消了支付", "success:success"}, Harness.payUnpaidThenPaid(main, rec, "6"));
        Map<String, String> order = Harness.lastOrder();
        JSONObject sent = JSON.parseObject(order.get("extension"));
        assertEquals(600, sent.getIntValue("total_fee"));
        assertEquals(6000, sent.getIntValue("game_money"));
        assertEquals(login.getString("userId"), sent.getString("uid"));
        assertEquals(main.getString(R.string.BILI_SERVERID), sent.getString("serverId"));
        Vendors.Charge charge = Harness.lastCharge();
        assertEquals(order.get("juheOrderId"), charge.orderId);
        assertEquals("600", charge.amount);

        assertEquals(login.getString("accessToken"),
                Harness.roleReport(main, R.id.createBtn, "v1/report/createRole").get("accessToken"));
        JuheSDK.logout();
        assertEquals("logout:success", rec.await(3));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }
}

/*
 * Checks channel 20, where login goes through JuheSDK directly and the recorder's first event
 * carries the login JSON. The pay order then appears on the GarmeVan server and is paid on its
 * cashier, and a level-up role report reaches that server. The order count is read before paying
 * so payOnCashier can find the new order. The GarmeVan cpOrderId must equal the latest juhe order
 * id, which links the orders on the two servers.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yumingmodule.MainActivity;
import com.garmevan.sdk.GarmeVanHarness;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import garmevanserver.GarmeVanServer;
import juheserver.Vendors;

/**
 * TapTap (channel 20) through JuheSDK: TapTap sign-in exchanged at the juhe server, pay and role
 * reports through the in-house SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class TapTapImpTest {
    @Before
    public void setUp() {
        // Resets the harness for channel 20 before each test.
        Harness.reset(20);
    }

    @Test
    public void tapTapLoginPayAndRoleReports() throws Exception {
        MainActivity main = GarmeVanHarness.demo();
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        // Event 0 is "login:" followed by JSON, so the prefix is cut off before parsing.
        JSONObject login = new JSONObject(rec.await(0).substring("login:".length()));
        assertEquals(Vendors.signIn("taptap").uid, login.getString("userId"));
        assertEquals("taptap_player", login.getString("userName"));

        GarmeVanServer server = Harness.garmevan();
        // Counting orders first lets payOnCashier pick out the order that this pay creates.
        int before = server.orders().size();
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        Map<String, String> order = GarmeVanHarness.payOnCashier(main, before);
        assertEquals("success:pay success", rec.await(1));
        List<Map<String, String>> juheOrders = Harness.server().orders();
        assertEquals(juheOrders.get(juheOrders.size() - 1).get("juheOrderId"), order.get("cpOrderId"));
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        GameData role = new GameData();
        role.setRoleId("7");
        role.setRoleName("赵云");
        role.setRoleLevel(46);
        role.setServerId("1");
        role.setServerName("三国1区");
        JuheSDK.submitGameData(role, Constants.SUBMIT_TYPE.LEVELUP.getValue());
        // The report is sent in the background, so the test waits until a roleLevel report with
        // level 46 arrives before it reads that report.
        Harness.await("the role report", () -> !GarmeVanHarness.received("report/roleLevel", "roleLevel", "46").isEmpty());
        // On this channel the role report reaches the GarmeVan server with an empty accessToken.
        assertTrue(GarmeVanHarness.received("report/roleLevel", "roleLevel", "46").get(0).get("accessToken").isEmpty());
    }
}

/*
 * Covers channel 4 in two tests. The first builds MainActivity from the splash intent and checks
 * the consent text. It agrees, waits until a new stage-102 sdkStage report appears, and then logs
 * in, pays and reports a role. The second pays a juhe order directly at vivo so the result never
 * reaches the game, and confirms the server still holds that order unsettled. It then logs in
 * again and expects that login to settle the order.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import juheserver.Vendors;

/**
 * vivo (channel 4) on the demo app: its consent text, vivo sign-in, pay with the server's signature,
 * role reports, and the paid orders the game never heard of, settled at the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class VIVOImpTest {
    @Before
    public void setUp() {
        // Resets the harness for channel 4 before each test.
        Harness.reset(4);
    }

    @Test
    public void consentTextThenLoginPayAndRoleReport() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.runSplash()).setup().get();
        Dialog consent = Harness.awaitConsent();
        assertTrue(((TextView) consent.findViewById(R.id.juhetv)).getText().toString().contains("用户协议与隐私政策"));
        // Counting stage-102 reports before agreeing lets the wait notice the report that init
        // sends after the consent.
        int before = Harness.stages("v1/report/sdkStage", "102");
        Harness.agree();
        Harness.await("init", () -> Harness.stages("v1/report/sdkStage", "102") > before);

        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("vivo_player", login.getString("userName"));
        assertEquals(4, login.getInt("channelId"));
        assertEquals(Arrays.asList("failed:-1:取消支付", "success:pay success"), Harness.payUnpaidThenPaid(main, "6"));
        // The price given was "6" and vivo was charged "600", a factor of 100 between the two.
        assertEquals("600", Vendors.charges().get(Vendors.charges().size() - 1).amount);
        // After the successful pay, vivo lists no unfinished order for this user.
        assertTrue(VivoUnionSDK.unfinishedOrders(login.getString("userId")).isEmpty());
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
        List<VivoRoleInfo> roles = VivoUnionSDK.roles;
        assertEquals("赵云", roles.get(roles.size() - 1).roleName);
    }

    @Test
    public void aPaidOrderTheGameNeverHeardOfIsSettledAtTheNextLogin() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        String uid = Harness.user(Harness.login(main)).getString("userId");
        Harness.Recorder rec = new Harness.Recorder();
        // an order the player pays at vivo after the game has gone (its result never reaches it)
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        // rec is new, so this awaits the event at index events.size(), the first event the pay
        // produces.
        rec.await(rec.events.size());
        List<Map<String, String>> orders = Harness.server().orders();
        String order = orders.get(orders.size() - 1).get("juheOrderId");
        Vendors.setPaid(true);
        // The direct payV2 call gets an empty callback, so its result reaches nobody, as if the
        // game had already gone.
        VivoUnionSDK.payV2(main, new VivoPayInfo.Builder().setCpOrderNo(order).setOrderAmount("600").setExtUid(uid).build(),
                (code, info) -> { });
        // Exactly one unfinished order for this uid shows that vivo took the charge but the order
        // is not yet settled.
        Harness.await("the vivo charge", () -> VivoUnionSDK.unfinishedOrders(uid).size() == 1);
        // The earlier orders.size() - 1 still points at the same order, which stays at status "0"
        // until the next login.
        assertEquals("0", Harness.server().orders().get(orders.size() - 1).get("status"));

        // Logging in again settles the order: vivo's unfinished list empties and the server status
        // turns to "1".
        Harness.login(main);
        Harness.await("the missed order", () -> VivoUnionSDK.unfinishedOrders(uid).isEmpty());
        assertEquals("1", Harness.server().orders().get(orders.size() - 1).get("status"));
    }
}

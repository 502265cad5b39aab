/*
 * Drives the Honor channel (38) through the shared Harness and the vendor SDK classes, whose
 * static switches (IapClient.intentError, GCJointSdk.noHeadPicture) shape each answer. tearDown
 * puts the switches back so a refusal can't leak into the next test. The main test follows an
 * order from pay, to the server's check, to consumption in the store. The helpers status and owned
 * read the server's order list and the store's unconsumed purchases by the order's index. A second
 * test shows that a missing field in the joint SDK's init answer fails init with a JSON error.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import juheserver.Vendors;

/**
 * Honor (channel 38) on the demo app: consent, the joint SDK's sign-in at init, pay in Honor's
 * checkout (activity result 100001) checked by the server and consumed, a refused order, role
 * report, and a purchase whose result was lost, checked by the server at the next init.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorImpTest {
    @Before
    public void setUp() {
        Harness.reset(38);
    }

    @After
    public void tearDown() {
        IapClient.intentError = 0;
        GCJointSdk.noHeadPicture = false;
    }

    /** The status the server keeps for the order at this index. */
    private static String status(int order) {
        // Indexes count from the start of the server's order list, so the caller takes size() - 1
        // right after a pay to name that order.
        return Harness.server().orders().get(order).get("status");
    }

    /** Whether the store still keeps an unconsumed purchase for the order at this index. */
    private static boolean owned(MainActivity main, int order) {
        String id = Harness.server().orders().get(order).get("juheOrderId");
        List<String> purchases = new ArrayList<>();
        // The store answers through a listener; idling the main looper runs it before the list is
        // read, so the result reflects the purchases at this moment.
        Iap.getIapClient(main).obtainOwnedPurchases(new OwnedPurchasesReq())
                .addOnSuccessListener(r -> purchases.addAll(r.getPurchaseList()));
        shadowOf(Looper.getMainLooper()).idle();
        // A purchase counts as this order's when its text contains the order's juheOrderId
        // anywhere.
        return purchases.stream().anyMatch(p -> p.contains(id));
    }

    @Test
    public void initLoginPayRoleReportAndPurchaseCheck() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject login = Harness.user(Harness.login(main));
        assertEquals("honor_player", login.getString("userName"));
        assertEquals(38, login.getInt("channelId"));
        // Honor pays in its own checkout page, so each pay also needs that page finished, here
        // with a result.
        assertEquals(Arrays.asList("failed:-1:支付失败", "success:success"),
                Harness.payUnpaidThenPaid(main, "6", () -> Harness.finishVendorPage(main, true)));
        // the server checks the purchase, then the store's copy is consumed
        int paid = Harness.server().orders().size() - 1;
        // Status "1" is what the server records once its check passes; a new order starts at "0",
        // as the lost-purchase case below asserts.
        Harness.await("the purchase check", () -> "1".equals(status(paid)));
        Harness.await("the purchase to be consumed", () -> !owned(main, paid));
        // the store refuses the order
        IapClient.intentError = 1006;
        Harness.Recorder refused = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), refused);
        // The refused intent fails before any checkout opens, so the recorder's first event is the
        // failure carrying the store's code.
        assertEquals("failed:1006:order intent refused", refused.await(0));
        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));

        // a purchase whose result was lost: the next start hands it to the server, which checks it
        // and marks the order paid
        IapClient.intentError = 0;
        // The vendor side now treats the next order as paid, but finishing the page with false
        // loses the result, so the server still holds status "0".
        Vendors.setPaid(true);
        JuheSDK.pay(main, Harness.payInfo("6"), new Harness.Recorder());
        Harness.finishVendorPage(main, false);
        int lost = Harness.server().orders().size() - 1;
        assertEquals("0", status(lost));
        // A fresh reset to channel 38 stands for the next start; its init finds the unconsumed
        // purchase and passes it to the server.
        Harness.reset(38);
        Harness.Recorder init = new Harness.Recorder();
        JuheSDK.init(main, init);
        assertEquals("success:success", init.await(0));
        Harness.await("the purchase check", () -> "1".equals(status(lost)));
        Harness.await("the purchase to be consumed", () -> !owned(main, lost));
    }

    @Test
    public void anInitAnswerWithoutAFieldFailsInit() {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        // The switch is set after the demo has started, so only the init after the reset gets the
        // answer without that field.
        GCJointSdk.noHeadPicture = true;
        Harness.reset(38);
        Harness.Recorder init = new Harness.Recorder();
        JuheSDK.init(main, init);
        assertEquals("failed:2:json解析错误", init.await(0));
    }
}

/*
 * Drives Qihoo 360 (channel 12) on the demo app. Init answers once, on the SDK's event 2091.
 * Login, pay and exit each start `ContainerActivity` with a bundle whose `function_code` names the
 * action, and the helper runs that activity so the SDK can answer. The test checks the pay bundle
 * against the order the server created and the login's user id. It then marks the vendor paid,
 * repeats the payment, checks the `enterServer` event from the role report, and exits.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import juheserver.Vendors;

/**
 * Channel 12 (Qihoo 360) on the demo app: init ends with the SDK's event 2091; login, pay and exit
 * each run in the SDK's ContainerActivity, started with the Imp's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class G360ImpTest {
    /** Waits for the intent the Imp starts the ContainerActivity with, then runs that activity. */
    private static Bundle container(Activity main) {
        Intent[] started = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so each call waits for the next
        // start.
        Harness.await("the 360 container", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ContainerActivity.class.getName(), started[0].getComponent().getClassName());
        // Running the container's lifecycle is what makes the SDK answer the pending callback.
        Robolectric.buildActivity(ContainerActivity.class, started[0]).setup();
        return started[0].getExtras();
    }

    @Test
    public void initLoginPayInTheContainerReportAndExit() throws Exception {
        Harness.reset(12);
        MainActivity main = Harness.startDemo(MainActivity.class);
        // init answers once, on the SDK's event 2091
        Harness.Recorder init = new Harness.Recorder();
        JuheSDK.init(main, init);
        init.await(0);
        // Idling after the first answer, then finding a single event, shows no second init answer
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success:init success"), init.events);

        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        // Login opens the container with function code 257.
        assertEquals(257, container(main).getInt("function_code"));
        rec.await(0);
        JSONObject user = Harness.user(rec);
        assertEquals("360_player", user.getString("userName"));

        // The same recorder is reused, so the pay answers are its events 1 and 2.
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        Bundle pay = container(main);
        assertEquals(Harness.lastOrder().get("juheOrderId"), pay.getString("app_order_id"));
        assertEquals("600", pay.getString("amount"));
        assertEquals("com.mlbb.zuanshi6", pay.getString("product_id"));
        // The notify URI is the server URL plus the callback path ending in channel 12 and app id
        // 1001; the amount is "600" cents.
        assertEquals(Harness.server().url() + "/juhe/api/pay/callback/12/1001/", pay.getString("notify_uri"));
        assertEquals(main.getString(R.string.app_name), pay.getString("app_name"));
        assertEquals(user.getString("userId"), pay.getString("qihoo_user_id"));
        assertEquals("failed:1:支付未完成", rec.await(1));
        // Marking the vendor paid makes the next container run report success.
        Vendors.setPaid(true);
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        container(main);
        assertEquals("success:pay success", rec.await(2));

        assertEquals(user.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        Map<String, String> event = Matrix.events.get(Matrix.events.size() - 1);
        assertEquals("enterServer", event.get("type"));
        assertEquals("1000001", event.get("zoneid"));

        JuheSDK.exitGame();
        // Exit goes through the container with function code 2050 before the activity finishes.
        assertEquals(2050, container(main).getInt("function_code"));
        Harness.await("the exit", main::isFinishing);
    }
}

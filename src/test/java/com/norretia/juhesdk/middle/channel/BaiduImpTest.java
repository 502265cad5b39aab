package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Channel 13 (Baidu) on the demo app: the splash waits for the Baidu splash, init follows the
 * consent dialog, and the SDK's own account events reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduImpTest {
    private static MainActivity loggedIn(Harness.Recorder rec) {
        Harness.reset(13);
        MainActivity main = Harness.startDemoAndAgree(MainActivity.class);
        JuheSDK.login(main, rec);
        return main;
    }

    @Test
    public void theSplashGoesOnAsSoonAsTheBaiduSplashAnswers() {
        Harness.reset(13);
        JuheSplashActivity splash = Robolectric.buildActivity(JuheSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // other channels' splash stays two seconds first
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initLoginPayReportAndExit() {
        Harness.Recorder rec = new Harness.Recorder();
        MainActivity main = loggedIn(rec);
        JSONObject login = Harness.loginData(rec, 0);
        assertEquals("baidu_player", login.getString("userName"));
        assertEquals(13, login.getIntValue("channelId"));

        assertArrayEquals(new String[]{"failed:7:取消了支付", "success:success"}, Harness.payUnpaidThenPaid(main, rec, "6"));
        assertEquals(Harness.lastOrder().get("juheOrderId"), Harness.lastCharge().orderId);
        assertEquals("600", Harness.lastCharge().amount);

        assertEquals(login.getString("accessToken"),
                Harness.roleReport(main, R.id.loginDataBtn, "v1/report/roleLogin").get("accessToken"));
        JuheSDK.exitGame();
        Harness.await("the exit", main::isFinishing);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void floatingWindowSwitchLogsOutThenInAndAnInvalidSessionLogsOut() {
        Harness.Recorder rec = new Harness.Recorder();
        loggedIn(rec);
        String first = Harness.loginData(rec, 0).getString("accessToken");
        ((IResponse<Void>) Harness.readStatic(BDGameSDK.class, "changeAccountListener")).onResponse(0, "", null);
        assertEquals("logout:success", rec.await(1));
        JSONObject again = Harness.loginData(rec, 2);
        assertEquals("baidu_player", again.getString("userName"));
        assertNotEquals(first, again.getString("accessToken"));

        ((IResponse<Void>) Harness.readStatic(BDGameSDK.class, "sessionInvalidListener")).onResponse(0, "", null);
        assertEquals("logout:success", rec.await(3));
    }
}

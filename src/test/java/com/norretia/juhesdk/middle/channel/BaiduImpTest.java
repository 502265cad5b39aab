package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Channel 13 (Baidu) on the demo app: the splash waits for the Baidu splash, init follows the
 * consent dialog, and the SDK's own account events reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduImpTest {
    @Before
    public void setUp() {
        // Every test here starts on channel 13.
        Harness.reset(13);
    }

    @Test
    public void theSplashGoesOnAsSoonAsTheBaiduSplashAnswers() {
        JuheSplashActivity splash = Robolectric.buildActivity(JuheSplashActivity.class).setup().get();
        // Only the main looper is idled, with no clock advance, and `MainActivity` must already be
        // the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        // other channels' splash stays two seconds first
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initLoginPayReportAndExit() throws Exception {
        // The true argument accepts the consent dialog that init waits for; `DownJoyImpTest` shows
        // false ends the game instead.
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        JSONObject user = Harness.user(Harness.login(main));
        assertEquals("baidu_player", user.getString("userName"));
        assertEquals(13, user.getInt("channelId"));

        // 6 yuan reaches the charge as "600" cents.
        assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        assertEquals("600", Harness.lastCharge().amount);
        // An empty order from the server fails with code 2 and the JSON parse message.
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));
        // 2.10f * 100 is 209.99998f
        Harness.Recorder pay = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("2.10"), pay);
        pay.await(0);
        // The charge must be "210", so the cent conversion rounds; truncating 209.99998 would give
        // "209".
        assertEquals("210", Harness.lastCharge().amount);

        assertEquals(user.getString("accessToken"),
                Harness.reportRoleLogin().get("accessToken"));
        // The last entry `BDGameSDK` recorded is the role JSON the report sent, with the nick and
        // server id the demo uses.
        JSONObject role = new JSONObject(BDGameSDK.roles.get(BDGameSDK.roles.size() - 1));
        assertEquals("赵云", role.getString("nick"));
        assertEquals("1000001", role.getString("server"));
        JuheSDK.exitGame();
        // Exit finishes the activity asynchronously, so the test polls `isFinishing`.
        Harness.await("the exit", main::isFinishing);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void floatingWindowSwitchLogsOutThenInAndAnInvalidSessionLogsOut() throws Exception {
        Harness.Recorder login = Harness.login(Harness.startDemo(MainActivity.class, true));
        String first = Harness.user(login).getString("accessToken");
        ((IResponse<Void>) Harness.readStatic(BDGameSDK.class, "changeAccountListener")).onResponse(0, "", null);
        // Recorder event 1 is the logout and event 2 the new login; the new access token must
        // differ from the first.
        assertEquals("logout:success", login.await(1));
        JSONObject again = new JSONObject(login.await(2).substring("login:".length()));
        assertEquals("baidu_player", again.getString("userName"));
        assertNotEquals(first, again.getString("accessToken"));

        ((IResponse<Void>) Harness.readStatic(BDGameSDK.class, "sessionInvalidListener")).onResponse(0, "", null);
        // The session-invalid listener produces a logout only, as event 3, with no login after it.
        assertEquals("logout:success", login.await(3));
    }
}

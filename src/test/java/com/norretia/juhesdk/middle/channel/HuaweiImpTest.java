/*
 * Exercises the Huawei channel (9) on the demo app through the shared Harness. Static switches on
 * the HMS classes (PlayersClient.adult, IapClient.intentError, PayActivity.failure) and a fixed
 * clock on the server steer each case, and tearDown restores all of them, including a null clock.
 * Login goes through the private login helper, which also finishes the HMS sign-in page. Pay goes
 * through the HMS checkout page, finished the same way. The curfew and play-time tests make the
 * player a minor and pin the server's hour, so the server's rules decide whether a login or a
 * running session is allowed.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.example.yumingmodule.MainActivity;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.PayActivity;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.SDKLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import juheserver.Vendors;

/**
 * Huawei (channel 9) on the demo app: consent, HMS sign-in (activity result 8888), pay in the HMS
 * checkout (6666) checked by the server, a purchase the store refuses and one the checkout fails,
 * owned purchases replayed at the next init, role report, the adult flag with the server's night
 * curfew for minors, and the play-time limit.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiImpTest {
    @Before
    public void setUp() {
        Harness.reset(9);
    }

    @After
    public void tearDown() {
        PlayersClient.adult = true;
        IapClient.intentError = 0;
        PayActivity.failure = 0;
        // Null gives the server back its own clock; a fixed clock left behind would keep later
        // tests at the chosen hour.
        Harness.server().setClock(null);
    }

    private static Harness.Recorder login(MainActivity main) {
        // HMS sign-in opens its own page, so the login only completes once that page is finished
        // with a result.
        return Harness.login(main, () -> Harness.finishVendorPage(main, true));
    }

    @Test
    public void initLoginPayAndRoleReport() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        // The buoy is already showing after startup, before any login.
        assertTrue(Games.getBuoyClient(main).showing);
        JSONObject login = Harness.user(login(main));
        assertEquals("huawei_player", login.getString("userName"));
        assertEquals(9, login.getInt("channelId"));
        // With PlayersClient.adult left true, the login the server receives carries isAdult "1".
        assertEquals("1", Harness.lastLogin().get("isAdult"));
        assertEquals(Arrays.asList("failed:7:取消了支付", "success:success"),
                Harness.payUnpaidThenPaid(main, "6", () -> Harness.finishVendorPage(main, true)));
        List<Map<String, String>> orders = Harness.server().orders();
        // The last order is the paid one, and the server marks it "1" after checking the purchase.
        assertEquals("1", orders.get(orders.size() - 1).get("status"));
        // the store refuses the purchase, as for a product it doesn't list
        IapClient.intentError = 60003;
        Harness.Recorder failed = new Harness.Recorder();
        JuheSDK.pay(main, Harness.payInfo("6"), failed);
        // A refused intent fails at once, with code 4 and the store's own code in the message; no
        // checkout page opens, so nothing needs finishing.
        assertEquals("failed:4:华为返回的错误码:60003", failed.await(0));
        // the checkout loses the network
        IapClient.intentError = 0;
        PayActivity.failure = 60005;
        // The same recorder is reused, so this failure is its second event, read with await(1).
        JuheSDK.pay(main, Harness.payInfo("6"), failed);
        // This time the checkout opens, and the failure only arrives when the page is finished.
        Harness.finishVendorPage(main, true);
        assertEquals("failed:4:华为返回的错误码:60005", failed.await(1));

        assertEquals(login.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
    }

    @Test
    public void aPurchaseWhoseResultWasLostIsCheckedAtTheNextInit() {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        login(main);
        Harness.Recorder rec = new Harness.Recorder();
        Vendors.setPaid(true);
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        // Finishing with false drops the result while the vendor still counts the order paid, so
        // the server's status stays "0".
        Harness.finishVendorPage(main, false);
        List<Map<String, String>> orders = Harness.server().orders();
        int last = orders.size() - 1;
        assertEquals("0", orders.get(last).get("status"));

        // A reset stands for a fresh start; the init then replays the owned purchase to the
        // server.
        Harness.reset(9);
        JuheSDK.init(main, rec);
        // Index 0 is init's event, so the pay above left nothing on this recorder.
        assertEquals("success:init success", rec.await(0));
        Harness.await("the purchase check", () -> "1".equals(Harness.server().orders().get(last).get("status")));
    }

    @Test
    public void minorsAreKeptOutAtNight() {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        PlayersClient.adult = false;
        ZoneId zone = ZoneId.systemDefault();
        // The clock is fixed in the device's zone, so the server's hour matches the local time
        // written here; 10:00 lets a minor in.
        Harness.server().setClock(Clock.fixed(LocalDateTime.of(2026, 12, 15, 10, 0).atZone(zone).toInstant(), zone));
        login(main);
        assertEquals("0", Harness.lastLogin().get("isAdult"));

        // 23:00 falls inside the 22:00 to 08:00 window named in the notice, so this second login
        // is refused.
        Harness.server().setClock(Clock.fixed(LocalDateTime.of(2026, 12, 15, 23, 0).atZone(zone).toInstant(), zone));
        Harness.Recorder rec = new Harness.Recorder();
        JuheSDK.login(main, rec);
        Harness.finishVendorPage(main, true);
        Harness.await("the curfew notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().contains("每日22点00分至次日8点00分不能登录游戏"));
        // The same refusal reaches the caller as loginFailed with code 903 and the curfew message
        // shown in the dialog.
        assertEquals("loginFailed:903:每日22点00分至次日8点00分不能登录游戏", rec.await(0));
    }

    @Test
    public void aMinorPastThePlayTimeLimitIsLoggedOut() throws Exception {
        MainActivity main = Harness.startDemo(MainActivity.class, true);
        PlayersClient.adult = false;
        ZoneId zone = ZoneId.systemDefault();
        Harness.server().setClock(Clock.fixed(LocalDateTime.of(2026, 12, 15, 10, 0).atZone(zone).toInstant(), zone));
        // The clock stays at 10:00, so the login itself succeeds and the recorder's first event is
        // the login.
        Harness.Recorder rec = login(main);
        assertTrue(rec.events.get(0).startsWith("login:"));
        // Advancing the main looper by 200 minutes runs whatever the login posted for that span;
        // the check is then called directly instead of relying on the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(200));
        // what the login's 15-minute timer runs: 200 minutes is past the limit of any day, and
        // between 22:00 and 08:00 every minor is sent away
        Method check = HuaweiImp.class.getDeclaredMethod("queryPlayerExtraInfo");
        check.setAccessible(true);
        // queryPlayerExtraInfo is private, so reflection opens it and calls it on the channel
        // object SDKLoader holds, which is a HuaweiImp while channel 9 is loaded.
        check.invoke(SDKLoader.instance().getSDK());
        Harness.await("the play-time notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the notice logs the player out, which is the recorder's second event.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("logout:success", rec.await(1));
    }
}

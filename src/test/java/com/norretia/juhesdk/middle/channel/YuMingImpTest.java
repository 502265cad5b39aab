package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.example.yumingmodule.MainActivity;
import com.example.yumingmodule.R;
import com.garmevan.sdk.GarmeVanHarness;
import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.sdk.JuheSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Map;

import garmevanserver.GarmeVanServer;
import juheserver.Vendors;

/**
 * The in-house SDK's channel 22 (the demo's module) through JuheSDK, against both servers.
 */
@RunWith(RobolectricTestRunner.class)
public class YuMingImpTest {
    @Before
    public void setUp() {
        Harness.reset(22);
    }

    @Test
    public void theSplashAsksForConsentOnceAndDisagreeEndsTheGame() {
        Activity[] splash = new Activity[1];
        Dialog consent = GarmeVanHarness.consent(splash);
        String policy = shadowOf((WebView) consent.findViewById(R.id.juhewv)).getLastLoadedUrl();
        assertTrue(policy, policy.endsWith("/juhe/api/html/privacyPolicy.html?appId=1001&channelId=22"));
        Harness.agree();
        assertEquals(MainActivity.class.getName(), shadowOf(splash[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Harness.runSplash().getComponent().getClassName());

        splash[0].getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();
        consent = GarmeVanHarness.consent(splash);
        consent.findViewById(R.id.tv_noagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void loginPayRoleReportsAndLogout() throws Exception {
        MainActivity main = GarmeVanHarness.demo();
        Harness.Recorder rec = new Harness.Recorder();
        JSONObject login = GarmeVanHarness.channelLogin(main, rec);
        assertEquals(22, login.getInt("channelId"));
        String inHouseToken = YoFiSdkImp.instance().getAccessToken();
        assertEquals(Vendors.account(inHouseToken).uid, login.getString("userId"));

        GarmeVanServer server = Harness.garmevan();
        int before = server.orders().size();
        JuheSDK.pay(main, Harness.payInfo("6"), rec);
        Map<String, String> order = GarmeVanHarness.payOnCashier(main, before);
        assertEquals("success:pay success", rec.await(1));
        Map<String, String> juheOrder = Harness.server().orders().get(Harness.server().orders().size() - 1);
        assertEquals(juheOrder.get("juheOrderId"), order.get("cpOrderId"));
        assertEquals(inHouseToken, order.get("accessToken"));

        GameData role = new GameData();
        role.setRoleId("7");
        role.setRoleName("赵云");
        role.setRoleLevel(45);
        role.setServerId("1");
        role.setServerName("三国1区");
        JuheSDK.submitGameData(role, Constants.SUBMIT_TYPE.CREATE.getValue());
        Harness.await("both role reports", () -> !Harness.reports("v1/report/createRole").isEmpty()
                && !server.received("report/createRole").isEmpty());
        assertEquals(login.getString("accessToken"), Harness.reports("v1/report/createRole").get(0).get("accessToken"));
        assertEquals(inHouseToken, server.received("report/createRole").get(0).get("accessToken"));

        JuheSDK.logout();
        Harness.await("the in-house logout", () -> main.getSharedPreferences("YoFiSdk", Activity.MODE_PRIVATE).getBoolean("logout", false));
        assertFalse(server.isLive(inHouseToken));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("logout:success", rec.await(2));
    }
}

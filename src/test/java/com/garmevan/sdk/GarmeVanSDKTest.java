package com.garmevan.sdk;

import static com.garmevan.sdk.GarmeVanHarness.next;
import static com.garmevan.sdk.GarmeVanHarness.playLogin;
import static com.garmevan.sdk.GarmeVanHarness.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garmevan.sdk.activity.YouFeiWebViewActivity;
import com.norretia.juhesdk.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garmevanserver.GarmeVanServer;

/**
 * The in-house SDK as a game calls it (GarmeVanSDK), against its server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GarmeVanSDKTest {
    private final GarmeVanHarness.Events events = new GarmeVanHarness.Events();
    private GarmeVanServer server;
    private Activity game;

    @Before
    public void setUp() {
        Harness.reset(null);
        server = Harness.garmevan();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int count(String path, String key, String value) {
        int n = 0;
        for (java.util.Map<String, String> f : server.received(path)) {
            if (value.equals(f.get(key))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void initStoresTheConfigReportsTheDeviceAndStage10() {
        GarmeVanSDK.init(game, true, events);
        assertEquals("success:", events.events.get(0));
        SharedPreferences prefs = game.getSharedPreferences("YoFiSdk", Context.MODE_PRIVATE);
        assertEquals("2001", prefs.getString("YOFI_APPID", ""));
        assertEquals("garmevan-app-key", prefs.getString("YOFI_APPKEY", ""));
        assertEquals(1, prefs.getInt("YOFI_CHANNEL", 0));
        assertFalse(prefs.getString("YOFI_IMEI", "").isEmpty());
        Harness.await("the reports", () -> count("report/sdkStage", "stage", "10") == 1
                && server.received("report/deviceModel").size() == 1 && server.received("gameConfig/update").size() == 1);
        Harness.await("the OAID", () -> !GarmeVanSDK.getOaid().isEmpty());
        assertEquals(GarmeVanSDK.getOaid(), prefs.getString("YOFI_OAID", ""));
    }

    @Test
    public void loginOpensThePageWhoseBridgeSignsThePlayerIn() throws Exception {
        GarmeVanSDK.init(game, true, events);
        GarmeVanSDK.login(game, events);
        YouFeiWebViewActivity page = next(game, YouFeiWebViewActivity.class);
        assertEquals("https://cdn.sdk.example/sdkvue/#/", shadowOf(webView(page)).getLastLoadedUrl());
        JSONObject data = playLogin(page);
        JSONObject login = new JSONObject(events.await(1).substring("login:".length()));
        assertEquals(0, login.getInt("code"));
        assertEquals(data.getString("accessToken"), login.getString("accessToken"));
        assertEquals(data.getString("uuid"), login.getString("uuid"));
        assertTrue(login.getBoolean("isGuest"));
        assertTrue(page.isFinishing());
        Harness.await("heartbeat and session poll", () -> server.received("playerCenter/heartbeat").size() == 1
                && server.received("playerCenter/chat/querySession").size() == 1 && count("report/sdkStage", "stage", "80") == 1);
    }
}

/*
 * Checks the SDK-wide rules under Robolectric, each test starting from `Harness.reset(null)` with
 * `CommonUtils` initialised on the test application. The tests cover four rules. The first-run
 * settings are seeded once into the "Juhe" preferences and read from there afterwards. Stage
 * reports go out once per stage and never for a lower stage. The server refuses a request signed
 * with a key other than its own. `init` fails when the SDK application flag is off. Tests read and
 * write that preferences file directly and rely on the `ConfigManager` and `SDKLoader` singletons
 * picking the changes up, so the order of steps inside each test matters.
 */
package com.norretia.juhesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.middle.channel.DefaultImp;
import com.norretia.juhesdk.middle.common.WebAPI;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.SDKLoader;
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the channel-0 jobs rest on: the settings' first-run copy, the stage gate, the request
 * signature and the application check.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset runs before `CommonUtils` is initialised, so every test works on the state the
        // reset leaves; here it is given null rather than a channel number, unlike the channel
        // tests.
        Harness.reset(null);
        CommonUtils.instance().init(app);
    }

    /**
     * Same file name and mode `ConfigManager` is checked against below; writing to it changes what
     * the next `init` or request reads.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("Juhe", Context.MODE_PRIVATE);
    }

    @Test
    public void settingsAreCopiedOnceAndUnknownChannelsFallBackToChannel0() {
        // Right after the reset the store is marked initialised and holds the seeded values: app
        // id 1001, channel 0 and the Harness key.
        assertTrue(prefs().getBoolean("JUHE_INITIALIZED", false));
        assertEquals(1001, ConfigManager.instance().getAppId());
        assertEquals(0, ConfigManager.instance().getJuheChannel());
        assertEquals(Harness.APP_KEY, ConfigManager.instance().getAppKey());

        // Writing 7 and running `init` again must read back 7, so a second `init` keeps the stored
        // values instead of seeding 1001 over them.
        prefs().edit().putInt("JUHE_APPID", 7).commit();
        ConfigManager.instance().init(app);
        assertEquals(7, ConfigManager.instance().getAppId());

        // Channel 29 has no class of its own, so the channel class name and the loaded SDK both
        // fall back to `DefaultImp`.
        Harness.reset(29);
        assertEquals(DefaultImp.class.getName(), ConfigManager.instance().getChannelClassName());
        assertTrue(SDKLoader.instance().getSDK() instanceof DefaultImp);
    }

    @Test
    public void sdkStageIsSentOnceAndOnlyUpward() {
        // Counts stage-300 reports already recorded, so the check below is relative to this count
        // rather than absolute.
        int before = Harness.stages("v1/report/sdkStage", "300");
        // Two calls at 300 and one at 250 must give exactly one report: the repeat and the lower
        // stage send nothing.
        LittleApiImp.sdkStage(app, 300, false);
        LittleApiImp.sdkStage(app, 300, false);
        LittleApiImp.sdkStage(app, 250, false);
        // The report arrives asynchronously, so the test polls for it before reading the stored
        // stage.
        Harness.await("stage 300", () -> Harness.stages("v1/report/sdkStage", "300") == before + 1);
        assertEquals(300, prefs().getInt("SDK_STAGE", 0));
        // After a reset the stored stage is still 300, so the further call at 300 must not send a
        // second report.
        Harness.reset(null);
        LittleApiImp.sdkStage(app, 300, false);
        assertEquals(300, ConfigManager.instance().getSdkStage());
        assertEquals(before + 1, Harness.stages("v1/report/sdkStage", "300"));
    }

    @Test
    public void theServerRefusesARequestSignedWithAnotherKey() throws Exception {
        // One-element array so the anonymous callback can hand the reply back to the test thread.
        JSONObject[] reply = new JSONObject[1];
        WebAPICallback callback = new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
        // Signed with the seeded key the server knows, the reply carries code 0.
        WebAPI.checkUpdate(1001, 0, "1.0", callback);
        Harness.await("the reply", () -> reply[0] != null);
        assertEquals(0, reply[0].getInt("code"));

        reply[0] = null;
        // Changing only the stored key makes the next signature differ, and the server answers
        // with code 1001.
        prefs().edit().putString("JUHE_APPKEY", "another-key").commit();
        WebAPI.checkUpdate(1001, 0, "1.0", callback);
        Harness.await("the reply", () -> reply[0] != null);
        assertEquals(1001, reply[0].getInt("code"));
    }

    @Test
    public void initRefusesToRunWithoutTheSdkApplication() {
        String[] failure = new String[1];
        // With the flag off, `init` must fail; `finally` restores it so later tests see it on even
        // if `init` throws.
        JuHeApplication.hasInJuHeApplication = false;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            JuheSDK.init(activity, new IFlashCallback() {
                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onFailed(int code, String message) {
                    failure[0] = code + ":" + message;
                }
            });
        } finally {
            JuHeApplication.hasInJuHeApplication = true;
        }
        // Checked without waiting, so `onFailed` must be called during the `init` call itself,
        // with code -1.
        assertEquals("-1:app init failed", failure[0]);
    }
}

/*
 * Tests the Qidian channel (31). With both permissions granted, a full start fills the qdsdk
 * player from the server's login extension, and pay, role report and logout follow. It checks that
 * loadLib loads libYJSdk.so from nativeLibraryDir. It also checks the splash's permission request,
 * whose answer either starts the game or ends the process. splashAsking builds the splash without
 * permissions and checks the request before each answer test calls onRequestPermissionsResult.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.example.yumingmodule.MainActivity;
import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.activity.JuheSplashActivity;
import com.norretia.juhesdk.app.JuHeApplication;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.qdsdk.User;
import com.qdsdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Qidian (channel 31) on the demo app, against the qdsdk and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QidianImpTest {
    /**
     * The two permissions the splash asks for, in the order the grant arrays below follow.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        Harness.reset(31);
    }

    @Test
    public void initLoginWithTheServersAccountPayAndRoleReport() throws Exception {
        // Granted before startDemo so the splash has nothing to ask and goes on to the game.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = Harness.startDemo(MainActivity.class);
        Harness.Recorder login = Harness.login(main);
        JSONObject user = Harness.user(login);
        assertEquals(31, user.getInt("channelId"));
        // the SDK's player now carries the account from the server's login extension
        UserInfo player = User.getInstance().getUserInfo();
        assertEquals(user.getString("userId"), player.getUid());
        assertEquals("qidian_player", player.getUserName());
        assertEquals("qidian_player", player.getNickName());
        // The cp token is checked only by its length, 32 characters.
        assertEquals(32, player.getCpToken().length());

        assertEquals(Arrays.asList("failed:23:祈点返回的错误码:未支付", "success:success"), Harness.payUnpaidThenPaid(main, "6"));
        assertEquals("600", Harness.lastCharge().amount);
        assertEquals("failed:2:json解析错误", Harness.payOnAnEmptyOrder(main));

        assertEquals(user.getString("accessToken"), Harness.reportRoleLogin().get("accessToken"));
        // qdsdk keeps each role report as text; the last one, from reportRoleLogin, starts with
        // enter and includes the role name.
        assertEquals("enter 7 赵云 45 1000001", User.roles.get(User.roles.size() - 1));

        JuheSDK.logout();
        assertEquals("logout:success", login.await(1));
    }

    @Test
    public void loadLibLoadsTheSdkLibraryTheBuildShips() throws Exception {
        // the build's empty library stands in for libYJSdk.so in nativeLibraryDir
        File dir = new File(System.getProperty("java.library.path"));
        File lib = new File(dir, "libYJSdk.so");
        // REPLACE_EXISTING lets the copy succeed even if an earlier run left the file behind.
        Files.copy(new File(dir, "libmsaoaidsec.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try {
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = dir.getPath();
            ((JuHeApplication) RuntimeEnvironment.getApplication()).loadLib();
        } finally {
            // Removed in finally so the copied library never stays in the library path.
            lib.delete();
        }
    }

    /** Launches the splash without the permissions and checks that it asks for both. */
    private static JuheSplashActivity splashAsking() {
        JuheSplashActivity splash = Robolectric.buildActivity(JuheSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(JuheSplashActivity.REQUEST_PERMISSION_CODE, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        // The request also shows up as a started activity carrying the permission-request action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        return splash;
    }

    @Test
    public void grantedPermissionsStartTheGame() {
        JuheSplashActivity splash = splashAsking();
        splash.onRequestPermissionsResult(JuheSplashActivity.REQUEST_PERMISSION_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent[] next = new Intent[1];
        // The game is polled for until started, and the intent is kept in next for the class
        // check.
        Harness.await("the game", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // With both permissions granted the process keeps running.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aDeniedPermissionEndsTheProcess() {
        JuheSplashActivity splash = splashAsking();
        splash.onRequestPermissionsResult(JuheSplashActivity.REQUEST_PERMISSION_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A single denial among the two is enough to kill the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// login signs in this install's Qidian account (juheserver.Vendors) and keeps the player; role reports are kept.
package com.qdsdk;

import android.app.Activity;

import com.qdsdk.entity.GameRoleInfo;
import com.qdsdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import juheserver.Vendors;

public class User {
    private static final User instance = new User();
    /** Role reports received: "action roleId roleName level serverId". */
    public static final List<String> roles = new ArrayList<>();
    private UserInfo userInfo;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QDSDK sdk = QDSDK.getInstance();
        if (!Sdk.getInstance().inited) {
            QDSDK.later(() -> sdk.loginNotifier.onFailed("-1", "未初始化"));
            return;
        }
        Vendors.Account account = Vendors.signIn("qidian");
        UserInfo user = new UserInfo(account.token, UUID.randomUUID().toString());
        userInfo = user;
        QDSDK.later(() -> sdk.loginNotifier.onSuccess(user));
    }

    public void logout(Activity activity) {
        QDSDK sdk = QDSDK.getInstance();
        if (userInfo == null) {
            QDSDK.later(() -> sdk.logoutNotifier.onFailed("-1", "未登录"));
            return;
        }
        userInfo = null;
        QDSDK.later(sdk.logoutNotifier::onSuccess);
    }

    /** The signed-in player, or null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info) {
        roles.add(info.getAction() + " " + info.getGameRoleID() + " " + info.getGameRoleName() + " " + info.getGameRoleLevel() + " " + info.getServerID());
    }
}

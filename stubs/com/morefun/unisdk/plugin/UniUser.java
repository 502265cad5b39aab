// Stand-in for the Morefun/Umark (游码, UniSDK) channel SDK, which is not served by a public registry:
// the account plugin. Login signs in this install's Umark account (juheserver.Vendors); role
// reports are kept. Results come later on the main looper through UniSDK's listener.
package com.morefun.unisdk.plugin;

import com.alibaba.fastjson.JSONObject;
import com.morefun.unisdk.UmSdk;
import com.morefun.unisdk.UniSDK;
import com.morefun.unisdk.yhtdata.UserExtraData;

import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class UniUser {
    private static final UniUser instance = new UniUser();
    /** Role reports received. */
    public static final List<UserExtraData> extraData = new ArrayList<>();
    private Vendors.Account account;

    public static UniUser getInstance() {
        return instance;
    }

    boolean signedIn() {
        return account != null;
    }

    public void login() {
        if (!UmSdk.getInstance().isInited()) {
            UniSDK.getInstance().answer(l -> l.onLogin(100001, "未初始化"));
            return;
        }
        account = Vendors.signIn("umark");
        JSONObject msg = new JSONObject();
        msg.put("uid", account.uid);
        msg.put("token", account.token);
        UniSDK.getInstance().answer(l -> l.onLogin(100000, msg.toJSONString()));
    }

    public void logout() {
        account = null;
        UniSDK.getInstance().answer(l -> l.onLogout());
    }

    public void switchAccount() {
        account = null;
        UniSDK.getInstance().answer(l -> l.onSwitchAccount());
    }

    public void submitExtraData(UserExtraData data) {
        extraData.add(data);
    }

    public void exit() {
    }
}

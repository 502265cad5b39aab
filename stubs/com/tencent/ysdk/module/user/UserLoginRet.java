// Stand-in for Tencent's YSDK: a login (flag 0 signed in), with the player's open id, the sign-in's
// token (also its pay token), the platform (pf, pf_key) and how the player signed in (2 a guest).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public String msg = "";
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String token = "";
    public int loginType;

    public String getAccessToken() {
        return token;
    }

    public String getPayToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", open_id=" + open_id + ", pf=" + pf + ", loginType=" + loginType + "}";
    }
}

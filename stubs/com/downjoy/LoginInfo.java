// Stand-in for the DownJoy (当乐) channel SDK, which is not served by a public registry: what its
// login dialog hands back, the account's id (umid) and the token of this sign-in.
package com.downjoy;

public class LoginInfo {
    private final String umid;
    private final String token;
    private final String msg;

    LoginInfo(String umid, String token, String msg) {
        this.umid = umid;
        this.token = token;
        this.msg = msg;
    }

    public String getUmid() {
        return umid;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "LoginInfo{umid=" + umid + ", msg=" + msg + "}";
    }
}

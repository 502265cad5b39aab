// Stand-in for the Xiaoqi channel SDK's signed-in user (com.smwl.smsdk): the token of the sign-in.
package com.smwl.smsdk.bean;

public class SMUserInfo {
    private final String tokenkey;

    public SMUserInfo(String tokenkey) {
        this.tokenkey = tokenkey;
    }

    public String getTokenkey() {
        return tokenkey;
    }
}

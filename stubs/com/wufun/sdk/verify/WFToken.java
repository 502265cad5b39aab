// Stand-in for the WuFun channel SDK's sign-in token (com.wufun.sdk): the vendor account's id and
// the token of its sign-in.
package com.wufun.sdk.verify;

public class WFToken {
    private final String userID;
    private final String token;

    public WFToken(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for the Black Shark game center SDK: the signed-in account.
package com.blackshark.gamecenter.sdk.entry;

public class SharkAccountInfo {
    private final String uid;
    private final String session;

    public SharkAccountInfo(String uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }
}

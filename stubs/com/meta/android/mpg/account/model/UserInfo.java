// Stand-in for the 233 (Meta) channel SDK's signed-in user (com.meta.android.mpg): the player's id
// and the session token of the sign-in.
package com.meta.android.mpg.account.model;

public class UserInfo {
    public String uid;
    public String sid;

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + "}";
    }
}

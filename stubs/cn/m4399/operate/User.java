// Stand-in for the 4399 game SDK (not served by a public registry): a signed-in account, its uid
// and the sign-in's state (the login token).
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String state;

    User(String uid, String state) {
        this.uid = uid;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }
}

// Stand-in for the Umark game SDK (游码 umarksdk), which is not served by a public registry:
// a sign-in: the account's id, the token and its time.
package com.umarkgame.umarksdk.bean;

public class LoginResult {
    public String userId;
    public String token;
    public String time;
    public String message;
}

// Stand-in for the Gionee (Amigo) game SDK: the signed-in account.
package com.gionee.gamesdk.floatwindow;

public class AccountInfo {
    public String mToken;
    public String mPlayerId;
    public String mUserId;
    public String mNickName;
}

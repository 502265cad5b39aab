// Stand-in for the Guopan (果盘, flamingo) channel SDK, which is not served by a public registry:
// a role report; mType 100 login, 101 level-up, 102 created.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mGameVipLevel;
    public String mPartyName;
    public float mBalance;
    public int mType;
}

// Stand-in for the Qidian (祈点, qdsdk) channel SDK, which is not served by a public registry:
// the signed-in player: the tokens of the sign-in and what the game server says of the account.
package com.qdsdk.entity;

public class UserInfo {
    private final String token;
    private final String channelToken;
    private String uid;
    private String userName;
    private String nickName;
    private String cpToken;

    public UserInfo(String token, String channelToken) {
        this.token = token;
        this.channelToken = channelToken;
    }

    public String getToken() {
        return token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCpToken() {
        return cpToken;
    }

    public void setCpToken(String cpToken) {
        this.cpToken = cpToken;
    }
}

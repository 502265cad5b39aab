/*
 * A mutable bean for a login result. Each field is set separately, and nothing ties code, msg and
 * the user fields together.
 */
package com.norretia.juhesdk.middle.data;

/**
 * Login result handed to OnLoginCallback.onLoginSuccess as JSON; its getters give the keys
 * accessToken, code, userId, userName, msg and channelId.
 */
public class JuHeLoginData {
    /**
     * Null until set.
     */
    private String accessToken;
    /**
     * An unset code reads as 0.
     */
    private int code;
    private String userId;
    private String userName;
    private String msg;
    /**
     * An int here, while CommonUtils.getChannelId returns the channel as text.
     */
    private int channelId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}

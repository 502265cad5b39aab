/*
 * An immutable pair of token and ssoId, fixed in the constructor; neither value is checked, so
 * either may be null.
 */
package com.norretia.juhesdk.middle.data;

/**
 * OPPO login data sent to the server as the login extension JSON.
 */
public class OppoRequestData {
    private String token;
    private String ssoId;

    public OppoRequestData(String token, String ssoId) {
        this.token = token;
        this.ssoId = ssoId;
    }

    public String getToken() {
        return token;
    }

    public String getSsoId() {
        return ssoId;
    }
}

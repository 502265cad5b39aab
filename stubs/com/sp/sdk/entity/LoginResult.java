// Stand-in for the SiPu channel SDK's sign-in result (com.sp.sdk): status 1 signed in.
package com.sp.sdk.entity;

public class LoginResult {
    private final int status;
    private final String username;
    private final long timestamp;
    private final String token;

    public LoginResult(int status, String username, long timestamp, String token) {
        this.status = status;
        this.username = username;
        this.timestamp = timestamp;
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }
}

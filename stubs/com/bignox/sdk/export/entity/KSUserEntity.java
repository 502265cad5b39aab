// Stand-in for the Nox (bignox) channel SDK: the signed-in account.
package com.bignox.sdk.export.entity;

public class KSUserEntity {
    private final String uid;
    private final String accessToken;

    public KSUserEntity(String uid, String accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

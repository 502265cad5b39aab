/*
 * Named result codes; each constant carries its numeric value in the public code field.
 */
package com.garmevan.sdk.web;

/**
 * Result codes the SDK tells apart: 111 is the server's "session expired".
 */
public enum WebResult {
    NETWORK_NOT_ALLOWED(-1000),
    TOKEN_ERROR_111(111);

    public final int code;

    WebResult(int code) {
        this.code = code;
    }
}

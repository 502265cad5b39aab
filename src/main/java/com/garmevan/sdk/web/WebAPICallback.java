/*
 * The success path receives the parsed JSON reply; the failure path receives a numeric code and a
 * message.
 */
package com.garmevan.sdk.web;

import org.json.JSONObject;

/**
 * Result of a WebAPI call: the whole reply on code 0, else the code and the server's msg.
 */
public interface WebAPICallback {
    void onSuccess(JSONObject response);

    void onFailure(int code, String msg);
}

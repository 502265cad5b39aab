/*
 * onSuccess receives the parsed reply, and onFailure receives a code with its message.
 */
package com.norretia.juhesdk.web;

import org.json.JSONObject;

/**
 * Result of a WebAPI call: the reply as a JSON object, or a failure code with its text.
 */
public interface WebAPICallback {
    void onSuccess(JSONObject response);

    void onFailure(int code, String msg);
}

/*
 * A single-method callback through which one string value is handed back.
 */
package com.garmevan.sdk.imp.middle.common;

/**
 * 封装新页面的结果回调
 */
public interface NewWebResult {
    void result(String value);
}

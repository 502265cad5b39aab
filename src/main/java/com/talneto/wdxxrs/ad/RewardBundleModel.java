/*
 * Holds a reward's server error code and message, name, amount and a float value, read only
 * through getters; the constructor ignores its Bundle, so each field keeps its Java default (0,
 * null or 0f).
 */
package com.talneto.wdxxrs.ad;

import android.os.Bundle;

public class RewardBundleModel {

    private int mServerErrorCode;
    private String mServerErrorMsg;
    private String mRewardName;
    private int mRewardAmount;
    private float mRewardPropose;


    public RewardBundleModel(Bundle setting) {
    }

    public int getServerErrorCode() {
        return mServerErrorCode;
    }

    public String getServerErrorMsg() {
        return mServerErrorMsg;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public float getRewardPropose() {
        return mRewardPropose;
    }
}

// Stand-in for the Honor joint SDK's init callback (see GCJointSdk).
package com.hihonor.gamecenter.gcjointsdk;

public interface APICallback {
    void onSuccess(String json);

    void onFailure(int errCode, String message);
}

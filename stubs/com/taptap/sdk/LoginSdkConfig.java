// Stand-in for the TapTap login SDK's settings: the region of the TapTap service.
package com.taptap.sdk;

public class LoginSdkConfig {
    public RegionType regionType;
}

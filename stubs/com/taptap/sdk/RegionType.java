// Stand-in for the TapTap login SDK's service regions.
package com.taptap.sdk;

public enum RegionType {
    CN
}

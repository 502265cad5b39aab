// Stand-in for the Xiaomi game center SDK's app settings (see MiCommplatform); MiApp only names
// the type.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
}

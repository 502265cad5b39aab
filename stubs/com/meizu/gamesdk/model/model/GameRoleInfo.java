// Stand-in for the Meizu game SDK's role report (see MzGameCenterPlatform).
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

public class GameRoleInfo {
    private final Bundle b = new Bundle();

    public GameRoleInfo setRoleId(String v) {
        b.putString("role_id", v);
        return this;
    }

    public GameRoleInfo setRoleName(String v) {
        b.putString("role_name", v);
        return this;
    }

    public GameRoleInfo setRoleZone(String v) {
        b.putString("role_zone", v);
        return this;
    }

    public GameRoleInfo setRoleLevel(int v) {
        b.putInt("role_level", v);
        return this;
    }

    public Bundle toBundle() {
        return new Bundle(b);
    }
}

// Stand-in for the TapTap update service: updating the game opens the game's page in the TapTap
// store app (an ACTION_VIEW intent naming this package); if nothing can open it, that counts as
// cancelled.
package com.taptap.services.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class TapUpdate {
    private TapUpdate() {
    }

    public static void updateGame(Activity activity, TapUpdateCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/app?package=" + activity.getPackageName())));
        } catch (Exception e) {
            callback.onCancel();
        }
    }
}

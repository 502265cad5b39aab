/*
 * Starts the demo as a user would see it and dumps the screen. After Harness.reset, the update
 * setting decides whether the run reaches MainActivity or stops at the update prompt. The visible
 * text is printed by walking the view tree, and the same root is drawn into a bitmap saved as PNG.
 */
package com.example.yumingmodule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretia.juhesdk.Harness;
import com.norretia.juhesdk.middle.view.CheckUpdateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The demo's start command (see README), not a test: starts the server stand-in, launches the
 * splash as the launcher does, follows it to MainActivity, prints what the screen shows and saves
 * a screenshot to target/demo-main.png. With -Djuhe.update=1 or 2 the server offers an update and
 * the run shows the prompt instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {
    @Test
    public void run() throws Exception {
        Harness.reset(null);
        // -Djuhe.update=1 (optional) or 2 (forced) makes the server offer an update
        int need = Integer.getInteger("juhe.update", 0);
        Harness.server().setUpdate(need, "https://download.example/game.apk", "发现新版本，请更新");
        // Without an update, startDemo follows the splash to MainActivity. With one, MainActivity
        // is built from the intent runSplash returns, and its prompt is awaited.
        MainActivity main = need == 0 ? Harness.startDemo(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, Harness.runSplash()).setup().get();
        if (need != 0) {
            Harness.await("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof CheckUpdateView);
        }
        // When a prompt is shown, text and screenshot come from its own window, since a dialog has
        // a decor view separate from the activity's.
        View root = (need == 0 ? main.getWindow() : ShadowDialog.getLatestDialog().getWindow()).getDecorView();
        System.out.println("== " + main.getClass().getName() + (need == 0 ? "" : " with the update prompt")
                + " (server " + Harness.server().url() + ")");
        print(root);
        // NATIVE graphics mode makes drawing produce real pixels. The root must already be laid
        // out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/demo-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/demo-main.png");
    }

    public static void print(View v) {
        // A view that isn't VISIBLE hides its whole subtree, so the recursion stops there for GONE
        // and INVISIBLE alike.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

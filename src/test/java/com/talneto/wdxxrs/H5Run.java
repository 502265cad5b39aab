package com.talneto.wdxxrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.yumingmodule.DemoRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The H5 shell's start command (see README), not a test: starts the server stand-ins, launches
 * the splash as the launcher does, follows it to Html5WebViewActivity, prints what the screen
 * shows and the game URL the WebView loaded, and saves a screenshot to target/h5-main.png.
 */
@RunWith(H5Runner.class)
@Config(shadows = H5Shell.Loads.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5Run {
    @Test
    public void run() throws Exception {
        Html5WebViewActivity main = H5Shell.start();
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getName() + " (game page " + H5Shell.page().url() + ")");
        DemoRun.print(root);
        System.out.println("  loaded: " + H5Shell.Loads.urls);
        // Native graphics mode makes the canvas draw real pixels. The bitmap takes the decor
        // view's laid-out size, and createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target must already exist. Try-with-resources
        // closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/h5-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/h5-main.png");
    }
}

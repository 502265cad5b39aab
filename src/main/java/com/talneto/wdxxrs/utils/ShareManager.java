/*
 * Keeps one ShareManager for the process, and every getInstance call replaces its context, so each
 * later call uses the context passed in last. openSina fires a view intent on a link.
 * saveToGallery inserts a bitmap into the media store and reports 0 or 1 through the callback set
 * beforehand.
 */
package com.talneto.wdxxrs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Hands links and images from the game page to the system: outer links to the app or browser
 * that opens them, images to the gallery.
 */
public class ShareManager {
    private static ShareManager instance;
    private Context context;
    private ShareInterface callBack;

    /** Told the outcome of saveToGallery: 0 saved, 1 failed. */
    public interface ShareInterface {
        void onShareResult(int state);
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.context = context;
        return instance;
    }

    public void setCallBack(ShareInterface callBack) {
        this.callBack = callBack;
    }

    /**
     * Opens the link (an app's deep link or a web page). When nothing opens it, the
     * ActivityNotFoundException reaches the caller, which may try another link.
     */
    public void openSina(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that isn't an Activity has no task to start into, so the new-task flag is
        // needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Saves the image to the gallery under imgName and tells the callback the outcome. */
    public void saveToGallery(Bitmap bitmap, String imgName) {
        // insertImage returns the new image's URI string, or null when the insert fails. A null
        // bitmap skips the insert and counts as a failure.
        String saved = bitmap == null ? null
                : MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, imgName, imgName);
        if (callBack != null) {
            callBack.onShareResult(saved == null ? 1 : 0);
        }
    }
}

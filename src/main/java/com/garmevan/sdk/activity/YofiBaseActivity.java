package com.garmevan.sdk.activity;

import android.app.Activity;

/**
 * Base of the SDK's own web page activity.
 */
public class YofiBaseActivity extends Activity {
}

package com.cyritra.incorporated.superclipboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The launcher: starts the floating window when the overlay may be drawn, and otherwise opens
 * the system screen that grants it.
 */
public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Settings.canDrawOverlays(this)) {
            ServiceStateUtil.setClipboardServiceRunning(this, true);
            ContextCompat.startForegroundService(this, new Intent(this, FloatingWindowService.class));
        } else {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        finish();
    }
}

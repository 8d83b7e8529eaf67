package com.cyritra.incorporated.superclipboard;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ServiceManager {
    static final String ACTION_STOP_FLOATING_WINDOW_SERVICE = "com.cyritra.incorporated.superclipboard.STOP_FLOATING_WINDOW_SERVICE";

    private ServiceManager() {}

    /** Clears the running flag and asks FloatingWindowService, which stops the bubble with it, to stop. */
    public static void stopAllServices(Context context) {
        ServiceStateUtil.setClipboardServiceRunning(context, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STOP_FLOATING_WINDOW_SERVICE));
    }
}

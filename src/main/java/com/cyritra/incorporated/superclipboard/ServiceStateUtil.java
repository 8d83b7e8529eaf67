package com.cyritra.incorporated.superclipboard;

import android.content.Context;

/**
 * Keeps the running flag in SharedPreferences, so it outlives the services.
 */
public final class ServiceStateUtil {
    private static final String PREFS = "service_state";
    private static final String KEY_RUNNING = "clipboard_service_running";

    private ServiceStateUtil() {}

    public static boolean isClipboardServiceRunning(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RUNNING, false);
    }

    public static void setClipboardServiceRunning(Context context, boolean running) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_RUNNING, running).apply();
    }
}

package com.cyritra.incorporated.superclipboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.internal.RuntimeCalls;

/**
 * Preference, fragment and intent helpers of SettingsActivity.
 */
final class AppCalls {
    private AppCalls() {}

    static String decode(short[] table, int offset, int length, int key) {
        return RuntimeCalls.decode(table, offset, length, key);
    }

    /** Zero: the bottom inset and the limit check run. */
    static int guardValue() {
        return 0;
    }

    static String getString(SharedPreferences preferences, String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    static FragmentManager getSupportFragmentManager(FragmentActivity activity) {
        return activity.getSupportFragmentManager();
    }

    static void unregisterListener(SharedPreferences preferences, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    static void setFlags(Intent intent, int flags) {
        intent.setFlags(flags);
    }

    static void completeRestart(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}

package com.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Activity helpers of SettingsActivity.
 */
public final class ActivityCalls {
    private ActivityCalls() {}

    public static String decode(short[] table, int offset, int length, int key) {
        return RuntimeCalls.decode(table, offset, length, key);
    }

    /** Positive: the guarded calls run. */
    public static int guardValue() {
        return 1;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }

    public static void setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static ActionBar getSupportActionBar(AppCompatActivity activity) {
        return activity.getSupportActionBar();
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void registerListener(SharedPreferences preferences, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }
}

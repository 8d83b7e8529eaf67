package com.cyritra.incorporated.superclipboard;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.internal.RuntimeCalls;

import java.util.Objects;

/**
 * View and theme helpers of SettingsActivity.
 */
final class UiCalls {
    private UiCalls() {}

    static String decode(short[] table, int offset, int length, int key) {
        return RuntimeCalls.decode(table, offset, length, key);
    }

    /** Positive: the guarded calls run. */
    static int guardValue() {
        return 1;
    }

    static void setTheme(Activity activity, int themeId) {
        activity.setTheme(themeId);
    }

    static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    static void setSupportActionBar(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
    }

    static void navigateUp(Activity activity) {
        activity.finish();
    }

    static void beforeRestart(Activity activity) {
        activity.finish();
    }
}

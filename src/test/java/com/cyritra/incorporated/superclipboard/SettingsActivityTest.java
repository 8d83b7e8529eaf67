/*
 * Opens the settings screen from the floating window's settings button and checks the launch
 * intent, the up arrow, and the preference fragment with its theme and auto-delete entries. It
 * also checks the inset padding, the exception thrown on resume, a theme change that neither
 * restarts nor finishes the screen, and the home item that finishes it. The activity is only
 * created and started, because resuming it throws LimitExceededException.
 */
package com.cyritra.incorporated.superclipboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.internal.LimitExceededException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsActivityTest extends ServiceTestBase {
    @Test
    public void settingsButtonOpensTheScreenWhoseLimitCheckStaysInForce() {
        start(new Intent(app, FloatingWindowService.class));
        service.mFloatingView.findViewById(R.id.settings_button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // A service has no task of its own, so the intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, opened).create().start();
        SettingsActivity activity = screen.get();
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertNotNull(fragment.findPreference("theme_color"));
        assertNotNull(fragment.findPreference("auto_delete"));

        View root = activity.findViewById(R.id.settings_root);
        // System bars of top 20 and bottom 48 must give the root a bottom padding of 48 and leave
        // its top padding at 0.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 20, 0, 48)).build());
        assertEquals(48, root.getPaddingBottom());
        assertEquals(0, root.getPaddingTop());

        assertThrows(LimitExceededException.class, screen::resume);

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("theme_color", "red").commit();
        // The listener is called by hand with the changed key. No activity may start, and the
        // screen must stay open.
        activity.onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(activity), "theme_color");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

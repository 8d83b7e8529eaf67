/*
 * Checks HomeActivity's two outcomes, which depend on the overlay permission that ShadowSettings
 * sets before the activity is built. With the permission, the running flag is set and
 * FloatingWindowService starts in the foreground with notification id 1 and a window. Without it,
 * the overlay permission screen opens for this package and nothing starts.
 */
package com.cyritra.incorporated.superclipboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsTheWindowServiceInTheForeground() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(ServiceStateUtil.isClipboardServiceRunning(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingWindowService.class.getName(), started.getComponent().getClassName());
        // Robolectric records service starts but does not run them, so the service is built from
        // the recorded intent.
        FloatingWindowService service = Robolectric.buildService(FloatingWindowService.class, started).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(service.mFloatingView);
    }

    @Test
    public void launcherWithoutPermissionOpensThePermissionScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        // The data must be a package: URI naming this app, so the settings screen opens for this
        // app.
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(ServiceStateUtil.isClipboardServiceRunning(app));
    }
}

/*
 * Drives the floating window's minimise, bubble and stop controls and checks which services, views
 * and notifications remain afterwards. Minimising removes the window and starts BubbleService.
 * Tapping the bubble stops the bubble and sends a start intent, which is fed back into the same
 * service controller as a second start command. Stopping ends the service and its capture path.
 * Destroying the service then detaches the window, stops the bubble and clears the notifications.
 */
package com.cyritra.incorporated.superclipboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class BubbleAndStopTest extends ServiceTestBase {
    /**
     * Takes the next service start the application recorded and checks that it targets
     * BubbleService, then creates that service from the same intent; with no pending start the
     * call on a null intent throws.
     */
    private BubbleService startedBubble() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BubbleService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(BubbleService.class, intent).create().get();
    }

    @Test
    public void minimiseShowsTheBubbleAndATapBringsTheWindowBack() {
        db.clipboardDao().insert(new ClipboardEntry("t", "kept", 1, 0, false, null));
        start(new Intent(app, FloatingWindowService.class));
        View window = service.mFloatingView;
        window.findViewById(R.id.minimize_button).performClick();
        assertNull(service.mFloatingView);
        // The detach is polled because await idles the main looper between checks.
        await(() -> !window.isAttachedToWindow());
        BubbleService bubble = startedBubble();
        await(() -> bubble.mBubbleView.isAttachedToWindow());

        bubble.mBubbleView.performClick();
        assertTrue(shadowOf(bubble).isStoppedBySelf());
        // startId 2 follows the first start's 1. The intent the bubble sent reaches the existing
        // instance, which must list the stored row again.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        await(() -> service.mAdapter.getItemCount() == 1);
        assertEquals(Collections.singletonList("kept"), shown(service.mRecyclerView));
    }

    @Test
    public void startMinimisedShowsOnlyTheBubble() {
        start(new Intent(app, FloatingWindowService.class).putExtra(FloatingWindowService.EXTRA_START_MINIMIZED, true));
        assertNull(service.mFloatingView);
        assertTrue(startedBubble().mBubbleView.isAttachedToWindow());
    }

    @Test
    public void stopEndsTheWindowTheBubbleAndTheNotification() throws InterruptedException {
        start(new Intent(app, FloatingWindowService.class));
        View window = service.mFloatingView;
        window.findViewById(R.id.stop_services_button).performClick();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(ServiceStateUtil.isClipboardServiceRunning(app));
        // The last foreground notification is still held by the shadow, so this tries a capture
        // after the stop. The idle and the sleep give any background insert time to land before
        // the row is checked to be absent.
        capture("late");
        await(() -> true);
        Thread.sleep(100);
        assertNull(db.clipboardDao().getClipboardEntryByContent("late"));

        controller.destroy();
        // Cleared so closeDatabase does not destroy the service a second time.
        controller = null;
        assertFalse(window.isAttachedToWindow());
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}

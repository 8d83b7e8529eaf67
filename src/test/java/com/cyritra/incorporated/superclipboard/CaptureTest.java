/*
 * Captures texts through the service's notification and checks what lands in the database and in
 * the clipboard list. Each test starts FloatingWindowService and calls capture, then polls with
 * await because the insert completes off the test thread. row reads the stored entry straight from
 * the DAO. The cases cover trimming, the types stored for a link and for plain text, a repeat
 * capture updating the existing row, auto-delete expiry, and capture with no window.
 */
package com.cyritra.incorporated.superclipboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CaptureTest extends ServiceTestBase {
    /**
     * Null when no row has exactly this content, which the awaits use as "not stored yet".
     */
    private ClipboardEntry row(String content) {
        return db.clipboardDao().getClipboardEntryByContent(content);
    }

    @Test
    public void capturedTextIsListedNewestFirstAndARepeatRefreshesItsRow() throws InterruptedException {
        start(new Intent(app, FloatingWindowService.class));
        capture("https://example.org/a");
        await(() -> row("https://example.org/a") != null);
        capture("  hello ");
        await(() -> service.mAdapter.getItemCount() == 2);
        assertEquals(Arrays.asList("hello", "https://example.org/a"), shown(service.mRecyclerView));
        // The link is stored with type 1 and the plain text with type 0. The text was trimmed to
        // "hello" before it was stored.
        assertEquals(1, row("https://example.org/a").getType());
        ClipboardEntry hello = row("hello");
        assertEquals(0, hello.getType());
        assertNull(hello.getDeletionTimestamp());

        hello.setLocked(true);
        db.clipboardDao().update(hello);
        // The sleep moves the clock past the first capture's millisecond, so the refreshed
        // timestamp can be strictly greater.
        Thread.sleep(5);
        capture("hello");
        // hello still holds the old timestamp, so this waits for the repeat capture to update the
        // same row rather than add one.
        await(() -> row("hello").getTimestamp() > hello.getTimestamp());
        assertEquals(hello.getId(), row("hello").getId());
        assertTrue(row("hello").isLocked());
        await(() -> shown(service.mRecyclerView).equals(Arrays.asList("hello", "https://example.org/a")));
    }

    @Test
    public void autoDeleteSetsTheDeletionTimeAndRemovesExpiredUnlockedRows() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auto_delete", "1h").commit();
        // A deletion time of 2 is long past, so the next capture must remove the unlocked row
        // while the locked one stays.
        db.clipboardDao().insert(new ClipboardEntry("t", "expired", 1, 0, false, 2L));
        db.clipboardDao().insert(new ClipboardEntry("t", "expired locked", 1, 0, true, 2L));
        start(new Intent(app, FloatingWindowService.class));
        long before = new Date().getTime();
        capture("new");
        await(() -> row("new") != null && row("expired") == null);
        long after = new Date().getTime();
        long deletion = row("new").getDeletionTimestamp();
        long hour = TimeUnit.HOURS.toMillis(1);
        // before and after bracket the capture, so the stored deletion time must fall one hour
        // after some moment between them.
        assertTrue(deletion >= before + hour && deletion <= after + hour);
        assertNotNull(row("expired locked"));
    }

    @Test
    public void headlessCapturesWithoutAWindow() {
        start(new Intent(app, FloatingWindowService.class).putExtra(FloatingWindowService.EXTRA_HEADLESS, true));
        assertNull(service.mFloatingView);
        capture("kept");
        await(() -> row("kept") != null);
    }
}

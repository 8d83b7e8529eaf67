/*
 * Walks the whole start path once. HomeActivity requests a service start, and that intent creates
 * FloatingWindowService. A copied link is then captured through the notification's
 * ClipboardAccessActivity, and the run waits for the clipboard adapter to fill. It asserts
 * nothing; print writes each tab's label, row count and rows to standard output.
 */
package com.cyritra.incorporated.superclipboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app as the launcher does, with the overlay permission granted, copies one text and
 * captures it through the notification, then prints what the floating window shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent asked = shadowOf(app).getNextStartedService();
        // The service is built from the intent the launcher recorded and is started with startId
        // 1.
        FloatingWindowService service = Robolectric.buildService(FloatingWindowService.class, asked).create().startCommand(0, 1).get();

        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", "https://example.org"));
        Intent tapped = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        Robolectric.buildActivity(ClipboardAccessActivity.class, tapped).setup().windowFocusChanged(true);
        // Reuses the fixture's polling loop, which idles the main looper until the adapter reports
        // a row.
        ServiceTestBase.await(() -> service.mAdapter.getItemCount() > 0);

        TabLayout tabs = service.mFloatingView.findViewById(R.id.tab_layout);
        print(tabs.getTabAt(0).getText(), service.mRecyclerView);
        print(tabs.getTabAt(1).getText(), service.mNoteRecyclerView);
    }

    private static void print(CharSequence tab, ViewGroup rows) {
        // The returned list is ignored; the call is made for its measure and layout, which attach
        // the rows read below.
        ServiceTestBase.shown(rows);
        System.out.println("Tab " + tab + ": " + rows.getChildCount() + " rows");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each line gives the row's title, a bar, then its content.
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + " | " + ((TextView) row.findViewById(R.id.content)).getText());
        }
    }
}

/*
 * Each test gets a fresh Room database that the service sees through AppDatabase.INSTANCE, and
 * start leaves a running FloatingWindowService in service. start must run before capture, because
 * capture reads the notification the started service put in the foreground. Work that finishes
 * later is observed with await, which keeps the main looper running. List contents are read with
 * shown after a forced layout.
 */
package com.cyritra.incorporated.superclipboard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs FloatingWindowService on a database that the test may also query on its own thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    AppDatabase db;
    ServiceController<FloatingWindowService> controller;
    FloatingWindowService service;

    @Before
    public void openDatabase() {
        // Room rejects main-thread queries unless they are allowed, and the tests' direct DAO
        // calls run on that thread.
        db = Room.databaseBuilder(app, AppDatabase.class, "test.db").allowMainThreadQueries().build();
        AppDatabase.INSTANCE = db;
        // The running flag is set before any start, as the launcher sets it in StartTest.
        ServiceStateUtil.setClipboardServiceRunning(app, true);
    }

    /** Destroys the service too, whose receivers would otherwise outlive the test. */
    @After
    public void closeDatabase() {
        if (controller != null) controller.destroy();
        db.close();
        AppDatabase.INSTANCE = null;
    }

    FloatingWindowService start(Intent intent) {
        // Flags 0 and startId 1. Tests that later deliver another intent to controller continue
        // with startId 2.
        controller = Robolectric.buildService(FloatingWindowService.class, intent).create().startCommand(0, 1);
        return service = controller.get();
    }

    /** Copies the text, then taps the service's notification, as a user captures it. */
    void capture(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", text));
        // The intent saved behind the foreground notification's content intent is the one that
        // opens ClipboardAccessActivity. That activity is set up and then given window focus.
        Intent tapped = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        Robolectric.buildActivity(ClipboardAccessActivity.class, tapped).setup().windowFocusChanged(true);
    }

    static void await(BooleanSupplier done) {
        // Each round idles the main looper, checks, then sleeps 10 ms, for up to 500 rounds (about
        // five seconds) before failing. A supplier that returns true only drains the looper once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The contents of the rows that a list shows. */
    static List<String> shown(ViewGroup list) {
        // An exact 1080 by 1920 measure and layout makes the list attach rows for its current
        // data. Only rows that fit are read, and in on-screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return rows;
    }
}

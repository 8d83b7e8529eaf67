/*
 * Exercises the floating window's lists and controls on a started service: tab switching, each row
 * button for clipboard and note rows, multi-select delete, dragging and the theme colour.
 * startWithRows seeds two clipboard rows and two notes, then waits until both adapters hold them.
 * row lays the list out before picking a child by on-screen position. click idles the looper once
 * so that posted results arrive. Outcomes are read from toasts, adapter counts, started activity
 * intents and the database.
 */
package com.cyritra.incorporated.superclipboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class WindowTest extends ServiceTestBase {
    private void startWithRows() {
        // Lists are newest first, so "newer" and "new note" sit at position 0. Of the clipboard
        // rows, only "newer" is locked.
        db.clipboardDao().insert(new ClipboardEntry("t", "older", 1000, 0, false, null));
        db.clipboardDao().insert(new ClipboardEntry("t", "newer", 2000, 0, true, null));
        db.noteDao().insert(new NoteEntry("t", "old note", 1000, false));
        db.noteDao().insert(new NoteEntry("t", "new note", 2000, false));
        start(new Intent(app, FloatingWindowService.class));
        await(() -> service.mAdapter.getItemCount() == 2 && service.mNoteAdapter.getItemCount() == 2);
    }

    private View row(ViewGroup list, int position) {
        // The layout in shown attaches rows for the current data, so the position matches what the
        // list holds now.
        shown(list);
        return list.getChildAt(position);
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // A supplier that returns true makes await idle the main looper once, delivering whatever
        // the click posted.
        await(() -> true);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listsAreNewestFirstAndTheTabsSwitchThem() {
        startWithRows();
        assertEquals(Arrays.asList("newer", "older"), shown(service.mRecyclerView));
        // The note list starts hidden. Selecting a tab shows its list and hides the other one.
        assertEquals(View.GONE, service.mNoteRecyclerView.getVisibility());
        TabLayout tabs = service.mFloatingView.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(1));
        assertEquals(View.GONE, service.mRecyclerView.getVisibility());
        assertEquals(Arrays.asList("new note", "old note"), shown(service.mNoteRecyclerView));
        tabs.selectTab(tabs.getTabAt(0));
        assertEquals(View.VISIBLE, service.mRecyclerView.getVisibility());
    }

    @Test
    public void clipboardRowButtons() {
        startWithRows();
        click(row(service.mRecyclerView, 1), R.id.copy_button);
        // Copy starts an activity, and setting that activity up is what puts "older" on the
        // clipboard.
        Robolectric.buildActivity(ClipboardAccessActivity.class, nextActivity()).setup();
        assertEquals("older", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        click(row(service.mRecyclerView, 1), R.id.share_button);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits inside the chooser's EXTRA_INTENT.
        assertEquals("older", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(row(service.mRecyclerView, 1), R.id.lock_button);
        await(() -> "Item locked".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(db.clipboardDao().getClipboardEntryByContent("older").isLocked());

        // Position 0 is "newer". Moving it removes it from the clipboard list and adds it to the
        // notes, where it is listed first.
        click(row(service.mRecyclerView, 0), R.id.move_button);
        await(() -> "Moved to notes".equals(ShadowToast.getTextOfLatestToast()) && service.mAdapter.getItemCount() == 1);
        await(() -> service.mNoteAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("newer", "new note", "old note"), shown(service.mNoteRecyclerView));

        // After the move only "older" is left, at position 0.
        click(row(service.mRecyclerView, 0), R.id.row_delete_button);
        await(() -> "Item deleted".equals(ShadowToast.getTextOfLatestToast()) && service.mAdapter.getItemCount() == 0);
    }

    @Test
    public void noteRowButtons() {
        startWithRows();
        View note = row(service.mNoteRecyclerView, 0);
        assertEquals(View.GONE, note.findViewById(R.id.edit_button).getVisibility());
        assertEquals(View.GONE, note.findViewById(R.id.move_button).getVisibility());
        click(note, R.id.copy_button);
        // For a note, the copy button's activity intent carries the text under "extra_copy_text".
        assertEquals("new note", nextActivity().getStringExtra("extra_copy_text"));
        click(note, R.id.share_button);
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
        click(note, R.id.lock_button);
        await(() -> "Note locked".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1 is "old note". After deleting it, the selection must be empty and only "new
        // note" may remain.
        click(row(service.mNoteRecyclerView, 1), R.id.row_delete_button);
        await(() -> "Note deleted".equals(ShadowToast.getTextOfLatestToast()) && service.mNoteAdapter.getItemCount() == 1);
        assertTrue(service.mNoteAdapter.getSelectedItems().isEmpty());
        assertEquals(Collections.singletonList("new note"), shown(service.mNoteRecyclerView));
    }

    @Test
    public void selectionDeletesTheSelectedUnlockedRows() {
        startWithRows();
        View deleteButton = service.mFloatingView.findViewById(R.id.delete_button);
        assertEquals(View.GONE, deleteButton.getVisibility());
        // A long click on the locked "newer" starts selection, shows the delete button and clears
        // FLAG_NOT_FOCUSABLE so the window can take focus.
        row(service.mRecyclerView, 0).performLongClick();
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        assertEquals(0, service.mFloatingViewParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        click(service.mFloatingView, R.id.delete_button);
        // A selection made only of locked rows deletes nothing, ends selection and makes the
        // window unfocusable again.
        assertEquals("Cannot delete locked items.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, deleteButton.getVisibility());
        assertNotEquals(0, service.mFloatingViewParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        row(service.mRecyclerView, 0).performLongClick();
        // Both rows are now selected, but only the unlocked "older" is deleted, as the count in
        // the toast shows.
        row(service.mRecyclerView, 1).performClick();
        click(service.mFloatingView, R.id.delete_button);
        await(() -> "1 items deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("newer"), shown(service.mRecyclerView));
    }

    @Test
    public void dragMovesTheWindow() {
        startWithRows();
        View.OnTouchListener drag = shadowOf(service.mFloatingView).getOnTouchListener();
        // The finger goes down at 50, 60 and moves to 80, 20, a shift of +30 and -40. The window
        // must end at x 30, y 60.
        drag.onTouch(service.mFloatingView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        drag.onTouch(service.mFloatingView, MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 80, 20, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.mFloatingView.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(60, params.y);
    }

    private int windowColour() {
        TypedValue value = new TypedValue();
        // Resolves colorPrimary from the floating view's own context, so the value reflects the
        // theme the service applied to the window.
        service.mFloatingView.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void themeColourPicksTheWindowTheme() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_color", "red").commit();
        start(new Intent(app, FloatingWindowService.class));
        assertEquals(0xFFC62828, windowColour());
        // The first service is destroyed by hand and the running flag is set again, as
        // openDatabase set it, before a second start reads the new theme.
        controller.destroy();
        ServiceStateUtil.setClipboardServiceRunning(app, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_color", "teal").commit();
        start(new Intent(app, FloatingWindowService.class));
        assertEquals(0xFF1565C0, windowColour());
    }
}

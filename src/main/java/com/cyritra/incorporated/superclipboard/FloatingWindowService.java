/*
 * Runs as a foreground service that collects clipboard text into a database and shows it, with
 * saved notes, in a draggable-style overlay window of two tabbed lists. New text arrives either
 * from the primary-clip listener (below Android 10) or from a local broadcast; both paths go
 * through processNewClipboardItem, which checks the shared running flag on the main thread and
 * then writes on a single background executor. The overlay lists are not updated directly after a
 * write: the DAO queries observed in initializeFloatingWindow push fresh lists into capturedItems
 * and capturedNotes, which the adapters render. onCreate must run first to set up the DAOs and
 * executor. onStartCommand then decides whether to show the window, stay headless or hand off to
 * BubbleService.
 */
package com.cyritra.incorporated.superclipboard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click and selection listener for both adapters, as the lifecycle owner for the
 * observed queries, and as a preference listener whose callback does nothing.
 */
public class FloatingWindowService extends Service implements
        ClipboardItemAdapter.OnItemActionListener,
        NoteAdapter.OnNoteActionListener,
        NoteAdapter.OnSelectionModeChangedListener,
        ClipboardItemAdapter.OnSelectionModeChangedListener,
        LifecycleOwner, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "FloatingWindowService";
    /**
     * Intent extra; when true, onStartCommand skips creating the overlay, so only capturing and
     * saving run.
     */
    public static final String EXTRA_HEADLESS = "EXTRA_HEADLESS";
    /**
     * Intent extra; when true, onStartCommand starts BubbleService and removes any overlay instead
     * of showing it.
     */
    public static final String EXTRA_START_MINIMIZED = "EXTRA_START_MINIMIZED";
    public static final String ACTION_NEW_CLIPBOARD_ITEM = "com.cyritra.incorporated.superclipboardfloating.NEW_CLIPBOARD_ITEM";

    /**
     * Set from each start intent; a start with a null intent keeps the current value.
     */
    private boolean isHeadless = false;
    /**
     * Null whenever no overlay is attached; onStartCommand and the minimize path rely on this to
     * avoid adding or removing the view twice.
     */
    View mFloatingView;
    WindowManager mWindowManager;
    WindowManager.LayoutParams mFloatingViewParams;
    RecyclerView mRecyclerView;
    ClipboardItemAdapter mAdapter;
    RecyclerView mNoteRecyclerView;
    NoteAdapter mNoteAdapter;
    private TabLayout mTabLayout;
    private ClipboardManager mClipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    /**
     * The adapter holds this exact list, so updates must clear and refill it in place rather than
     * assign a new list.
     */
    private List<FloatingClipboardItem> capturedItems = new ArrayList<>();
    /**
     * Shared with mNoteAdapter in the same way as capturedItems.
     */
    private List<NoteEntry> capturedNotes = new ArrayList<>();

    private AppDatabase db;
    private ClipboardDao clipboardDao;
    private NoteDao noteDao;
    /**
     * A single thread runs every database task in submission order, so the lookup and insert in
     * saveClipboardEntryToDb never interleave with another write from this service.
     */
    private ExecutorService executorService;
    /**
     * Lets the observe calls tie their observations to this service; its state moves from CREATED
     * in onCreate, to STARTED in onStartCommand, to DESTROYED in onDestroy.
     */
    private LifecycleRegistry lifecycleRegistry;

    private BroadcastReceiver mStopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Stop broadcast received in FloatingWindowService, stopping self.");
            // Clearing the flag before stopping makes processIfServiceRunning drop any item that
            // is still queued on the main thread.
            ServiceStateUtil.setClipboardServiceRunning(context, false);
            stopSelf();
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_NEW_CLIPBOARD_ITEM.equals(intent.getAction())) {
                // A missing "type" extra counts as 0, the plain-text type. The content is passed
                // on untrimmed, unlike the listener path.
                String content = intent.getStringExtra("content");
                int type = intent.getIntExtra("type", 0);
                new Handler(Looper.getMainLooper()).post(() -> processNewClipboardItem(content, type));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "FloatingWindowService onCreate");

        lifecycleRegistry = new LifecycleRegistry(this);
        // CREATED is set before any observer is registered. Observers registered later are then
        // bound to a live owner.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        NotificationHelper.createNotificationChannel(this);
        // Called before the rest of setup. A service launched with startForegroundService has to
        // enter the foreground promptly after it starts.
        startInForeground();

        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Reads only the first item of the primary clip and ignores clips without text.
            // Surrounding whitespace is trimmed, and text that is empty after trimming is dropped.
            mClipChangedListener = () -> {
                if (mClipboardManager.hasPrimaryClip()) {
                    ClipData clip = mClipboardManager.getPrimaryClip();
                    if (clip != null && clip.getItemCount() > 0) {
                        ClipData.Item item = clip.getItemAt(0);
                        CharSequence text = item.getText();
                        if (text != null) {
                            String content = text.toString().trim();
                            if (!content.isEmpty()) {
                                processNewClipboardItem(content, clipTypeOf(content));
                            }
                        }
                    }
                }
            };
        } else {
            // No-op listener on Android 10 and later
            mClipChangedListener = () -> { };
        }
        mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        db = AppDatabase.getDatabase(getApplicationContext());
        clipboardDao = db.clipboardDao();
        noteDao = db.noteDao();
        executorService = Executors.newSingleThreadExecutor();
        // Both receivers use LocalBroadcastManager, so only broadcasts sent inside this app reach
        // them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_NEW_CLIPBOARD_ITEM));
        LocalBroadcastManager.getInstance(this).registerReceiver(mStopServiceReceiver, new IntentFilter(ServiceManager.ACTION_STOP_FLOATING_WINDOW_SERVICE));
    }

    /**
     * Returns 1 when the whole string matches the pattern and 0 otherwise. The pattern needs one
     * of the schemes http, https, ftp or file, then "://", then a last character from the narrower
     * class. A trailing ".", ",", "?" or ";" therefore gives 0. So does a bare scheme with nothing
     * after "://", and so does any leading or trailing whitespace, because matches() must cover
     * the entire string.
     */
    static int clipTypeOf(String content) {
        return content.matches("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]") ? 1 : 0;
    }

    private void initializeFloatingWindow() {
        // Inflates with the themed context so the layout picks up the chosen colour theme. The
        // RecyclerView layout managers below use the plain service context.
        LayoutInflater inflater = LayoutInflater.from(getThemedContext());
        mFloatingView = inflater.inflate(R.layout.floating_window, null);

        // The window wraps its content and floats over other apps. FLAG_NOT_TOUCH_MODAL passes
        // touches outside it to the windows behind. FLAG_NOT_FOCUSABLE keeps key input with the
        // app underneath until selection mode clears that flag.
        mFloatingViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        mFloatingViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        mFloatingViewParams.x = 0;
        // Placed at the top-left corner, 100 pixels down from the top.
        mFloatingViewParams.y = 100;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, mFloatingViewParams);
        Log.d(TAG, "Floating window view added to WindowManager.");

        mRecyclerView = mFloatingView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ClipboardItemAdapter(capturedItems, this, this, this);
        mRecyclerView.setAdapter(mAdapter);

        mNoteRecyclerView = mFloatingView.findViewById(R.id.note_recycler_view);
        mNoteRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNoteAdapter = new NoteAdapter(capturedNotes, this, this, false, this);
        mNoteRecyclerView.setAdapter(mNoteAdapter);

        mTabLayout = mFloatingView.findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

        // These observers fill the lists both at first delivery and after every later database
        // change, including writes from saveClipboardEntryToDb and the delete and lock tasks.
        noteDao.getAllNotes().observe(this, this::updateNotes);
        clipboardDao.getAllClipboardEntries().observe(this, this::updateClipboardItems);

        ImageView stopServicesButton = mFloatingView.findViewById(R.id.stop_services_button);
        stopServicesButton.setOnClickListener(this::stopAllServicesFromView);
        ImageView minimizeButton = mFloatingView.findViewById(R.id.minimize_button);
        minimizeButton.setOnClickListener(this::minimizeToBubbleFromView);
        ImageView settingsButton = mFloatingView.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(this::openSettingsView);
        ImageView deleteButton = mFloatingView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this::deleteSelectedItems);

        mFloatingView.setOnTouchListener(new FloatingViewTouchListener(this));
    }

    /**
     * Reads theme_color each time it is called. Any unknown value falls back to the blue theme, so
     * an open window keeps its theme until it is inflated again.
     */
    private Context getThemedContext() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String themeColor = sharedPreferences.getString("theme_color", "blue");
        // Theme style resources per color
        int themeId;
        switch (themeColor) {
            case "red": themeId = R.style.Theme_Red; break;
            case "orange": themeId = R.style.Theme_Orange; break;
            case "pink": themeId = R.style.Theme_Pink; break;
            case "violet": themeId = R.style.Theme_Violet; break;
            case "gray": themeId = R.style.Theme_Gray; break;
            case "green": themeId = R.style.Theme_Green; break;
            case "blue":
            default: themeId = R.style.Theme_Blue; break;
        }
        return new ContextThemeWrapper(this, themeId);
    }

    /**
     * Null or empty content is ignored here without trimming. Every valid call is re-posted to the
     * main looper, so the running-flag check happens on the main thread whichever thread called
     * in.
     */
    final void processNewClipboardItem(String content, int type) {
        if (content == null || content.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> processIfServiceRunning(content, type));
    }

    /**
     * Runs on the main thread. Items that arrive after the running flag is cleared are logged and
     * dropped instead of being saved.
     */
    private void processIfServiceRunning(String content, int type) {
        Log.d(TAG, "Processing new clipboard item (length: " + content.length() + ", Type: " + type + ")");
        if (ServiceStateUtil.isClipboardServiceRunning(this)) {
            executorService.execute(() -> saveClipboardEntryToDb(content, type));
        } else {
            Log.d(TAG, "FloatingWindowService received item but services are stopped. Ignoring.");
        }
    }

    /**
     * Runs on the executor thread. Content is the deduplication key: copying the same text again
     * refreshes the existing row's time, title and type but keeps its lock state and deletion
     * time, and only new rows get a deletion time from auto_delete.
     */
    private void saveClipboardEntryToDb(String content, int type) {
        ClipboardEntry existingEntry = clipboardDao.getClipboardEntryByContent(content);
        long timestamp = new Date().getTime();
        // A fresh formatter on each call avoids sharing one between threads. The pattern gives
        // day, full month name, year and 12-hour time with an AM/PM marker, in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy | hh:mm a", Locale.getDefault());
        String formattedTitle = sdf.format(new Date(timestamp));

        if (existingEntry != null) {
            existingEntry.setTimestamp(timestamp);
            existingEntry.setTitle(formattedTitle);
            existingEntry.setType(type);
            clipboardDao.update(existingEntry);
        } else {
            ClipboardEntry newEntry = new ClipboardEntry(formattedTitle, content, timestamp, type, false, null);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String autoDeletePreference = sharedPreferences.getString("auto_delete", "never");
            newEntry.setDeletionTimestamp(calculateDeletionTimestamp(autoDeletePreference));
            clipboardDao.insert(newEntry);
        }
        // Runs after every save, whether the row was inserted or updated, so expiry is checked
        // against the current time each time something is captured.
        clipboardDao.deleteExpired(timestamp);
    }

    /**
     * The deletion time of a new entry for the auto_delete setting, or null for "never".
     */
    private Long calculateDeletionTimestamp(String autoDeletePreference) {
        // Reads the clock again rather than using the caller's timestamp. For example, "1h" adds
        // 3,600,000 ms, "1d" adds 86,400,000 ms and "1w" adds 604,800,000 ms. "never" and any
        // other value return null, meaning no deletion time.
        long now = System.currentTimeMillis();
        switch (autoDeletePreference) {
            case "1h": return now + TimeUnit.HOURS.toMillis(1);
            case "1d": return now + TimeUnit.DAYS.toMillis(1);
            case "1w": return now + TimeUnit.DAYS.toMillis(7);
            default: return null;
        }
    }

    /**
     * Rebuilds the shared list from each database snapshot. The adapter may still be null if data
     * arrives before or without an overlay.
     */
    private void updateClipboardItems(List<ClipboardEntry> dbItems) {
        capturedItems.clear();
        for (ClipboardEntry dbItem : dbItems) {
            capturedItems.add(new FloatingClipboardItem(dbItem.getTitle(), dbItem.getContent(), dbItem.getTimestamp(), dbItem.getType(), dbItem.getId(), dbItem.isLocked()));
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Scrolls back to the first row after each refresh. With no items or no view it does
        // nothing.
        if (!capturedItems.isEmpty() && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void updateNotes(List<NoteEntry> notes) {
        capturedNotes.clear();
        capturedNotes.addAll(notes);

        if (mNoteAdapter != null) {
            mNoteAdapter.notifyDataSetChanged();
        }
    }

    private void deleteSelectedItems(View view) {
        // Tab position 0 is the clipboard list, and any other position is treated as the notes
        // tab.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            List<FloatingClipboardItem> selectedItems = mAdapter.getSelectedItems();
            List<Long> itemIdsToDelete = new ArrayList<>();
            for (FloatingClipboardItem item : selectedItems) {
                // Locked entries are left out. If every selected entry is locked, only the toast
                // appears; with nothing selected, nothing is deleted and no message shows.
                if (!item.isLocked()) {
                    itemIdsToDelete.add(item.getId());
                }
            }
            if (!itemIdsToDelete.isEmpty()) {
                executorService.execute(() -> deleteClipboardItemsByIds(itemIdsToDelete));
            } else if (!selectedItems.isEmpty()) {
                Toast.makeText(this, "Cannot delete locked items.", Toast.LENGTH_SHORT).show();
            }
            // Selection is cleared at once, without waiting for the background delete to finish.
            mAdapter.clearSelections();
        } else {
            List<NoteEntry> selectedNotes = mNoteAdapter.getSelectedItems();
            List<Long> noteIdsToDelete = new ArrayList<>();
            for (NoteEntry note : selectedNotes) {
                if (!note.isLocked()) {
                    noteIdsToDelete.add(note.getId());
                }
            }
            if (!noteIdsToDelete.isEmpty()) {
                executorService.execute(() -> deleteNotesByIds(noteIdsToDelete));
            } else if (!selectedNotes.isEmpty()) {
                Toast.makeText(this, "Cannot delete locked items.", Toast.LENGTH_SHORT).show();
            }
            mNoteAdapter.clearSelections();
        }
    }

    private void deleteClipboardItemsByIds(List<Long> itemIds) {
        clipboardDao.deleteByIds(itemIds);
        // The count toast and the second selection clear are posted back to the main thread,
        // because Toast and the adapter must be used there.
        new Handler(Looper.getMainLooper()).post(() -> showItemsDeletedMessage(itemIds));
    }

    private void deleteNotesByIds(List<Long> noteIds) {
        noteDao.deleteByIds(noteIds);
        new Handler(Looper.getMainLooper()).post(() -> showNotesDeletedMessage(noteIds));
    }

    private void stopAllServicesFromView(View view) { ServiceManager.stopAllServices(this); }

    private void minimizeToBubbleFromView(View view) {
        if (mFloatingView != null) {
            // Removing the view and nulling the field lets a later onStartCommand inflate a fresh
            // overlay. The service itself keeps running and capturing.
            mWindowManager.removeView(mFloatingView);
            mFloatingView = null;
        }
        Intent intent = new Intent(this, BubbleService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the bubble is started as a foreground service, which then has to
            // enter the foreground itself.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        Toast.makeText(this, "Minimized to bubble", Toast.LENGTH_SHORT).show();
    }

    private void openSettingsView(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onShareClick(FloatingClipboardItem item, int position) {
        if (item != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, item.getContent());
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onCopyClick(FloatingClipboardItem item, int position) {
        if (item != null) {
            // From Android 10 the copy goes through ClipboardAccessActivity with the text in
            // extras. Below that, the clip is set directly, which also fires this service's own
            // clip listener and refreshes the matching row's time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(this, ClipboardAccessActivity.class);
                intent.putExtra("extra_action", "action_copy");
                intent.putExtra("extra_copy_text", item.getContent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", item.getContent());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDeleteClick(FloatingClipboardItem item, int position) {
        if (item != null) {
            // A single delete removes the row by id without checking its lock flag, unlike
            // deleteSelectedItems.
            executorService.execute(() -> deleteClipboardItemFromDb(item));
        }
    }

    @Override
    public void onLockClick(FloatingClipboardItem item, int position) {
        if (item != null) {
            executorService.execute(() -> toggleClipboardLockInDb(item));
        }
    }

    @Override
    public void onMoveClick(FloatingClipboardItem item, int position) {
        if (item != null) {
            executorService.execute(() -> moveItemToNotesInDb(item));
        }
    }

    private void showItemsDeletedMessage(List<Long> itemIds) {
        Toast.makeText(this, itemIds.size() + " items deleted.", Toast.LENGTH_SHORT).show();
        mAdapter.clearSelections();
    }

    private void showNotesDeletedMessage(List<Long> noteIds) {
        Toast.makeText(this, noteIds.size() + " notes deleted.", Toast.LENGTH_SHORT).show();
        mNoteAdapter.clearSelections();
    }

    private void showItemDeletedMessage() {
        Toast.makeText(this, "Item deleted", Toast.LENGTH_SHORT).show();
    }

    private void showNoteDeletedMessage() {
        Toast.makeText(this, "Note deleted", Toast.LENGTH_SHORT).show();
    }

    private void showItemLockMessage(ClipboardEntry entry) {
        if (entry.isLocked()) {
            Toast.makeText(this, "Item locked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Item unlocked", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMovedToNotesMessage() {
        Toast.makeText(this, "Moved to notes", Toast.LENGTH_SHORT).show();
    }

    private void deleteClipboardItemFromDb(FloatingClipboardItem item) {
        clipboardDao.deleteByIds(Collections.singletonList(item.getId()));
        new Handler(Looper.getMainLooper()).post(this::showItemDeletedMessage);
    }

    private void moveItemToNotesInDb(FloatingClipboardItem item) {
        // The note takes over the item's title, content and lock state but gets the current time.
        NoteEntry newNote = new NoteEntry(item.getTitle(), item.getContent(), System.currentTimeMillis(), item.isLocked());
        // The note is inserted before the clipboard row is deleted, so the content is in the notes
        // table before it leaves the clipboard table.
        noteDao.insert(newNote);
        clipboardDao.deleteByIds(Collections.singletonList(item.getId()));
        new Handler(Looper.getMainLooper()).post(this::showMovedToNotesMessage);
    }

    private void toggleClipboardLockInDb(FloatingClipboardItem item) {
        // Reads the stored row by id and flips its stored lock value rather than the item's copy.
        // If the row no longer exists, nothing happens and no toast is shown.
        ClipboardEntry entryToUpdate = clipboardDao.getClipboardEntryById(item.getId());
        if (entryToUpdate != null) {
            entryToUpdate.setLocked(!entryToUpdate.isLocked());
            clipboardDao.update(entryToUpdate);
            new Handler(Looper.getMainLooper()).post(() -> showItemLockMessage(entryToUpdate));
        }
    }

    // Makes the overlay non-focusable when notFocusable is true, focusable otherwise
    private void updateViewLayoutFlags(boolean notFocusable) {
        if (mFloatingView != null) {
            if (notFocusable) {
                // The flag is changed on the existing params object, and updateViewLayout applies
                // it to the attached window. Without an overlay the call does nothing.
                mFloatingViewParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                mFloatingViewParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            mWindowManager.updateViewLayout(mFloatingView, mFloatingViewParams);
        }
    }

    private void startInForeground() {
        // From API 34 the foreground start names the service type that the manifest declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.createNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.createNotification(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // STARTED is set before the overlay is built, so the observers registered in
        // initializeFloatingWindow are attached to an active owner.
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        boolean startMinimized = false;
        if (intent != null) {
            isHeadless = intent.getBooleanExtra(EXTRA_HEADLESS, false);
            startMinimized = intent.getBooleanExtra(EXTRA_START_MINIMIZED, false);
        }

        // The shared running flag takes priority over the intent. For example, a sticky restart
        // after the user stopped the services ends here with START_NOT_STICKY.
        if (!ServiceStateUtil.isClipboardServiceRunning(this)) {
            Log.d(TAG, "FloatingWindowService started but not meant to be running. Stopping self.");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // Minimized mode wins over headless, and it removes any overlay that is already shown.
        if (startMinimized) {
            startService(new Intent(this, BubbleService.class));
            if (mFloatingView != null) {
                mWindowManager.removeView(mFloatingView);
                mFloatingView = null;
            }
        } else if (!isHeadless && mFloatingView == null) {
            initializeFloatingWindow();
        }
        // START_STICKY lets the system restart the service with a null intent. In that case
        // startMinimized stays false and the overlay may be rebuilt.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onShareClick(NoteEntry noteEntry) {
        if (noteEntry != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, noteEntry.getContent());
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onCopyClick(NoteEntry noteEntry) {
        if (noteEntry != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(this, ClipboardAccessActivity.class);
                intent.putExtra("extra_action", "action_copy");
                intent.putExtra("extra_copy_text", noteEntry.getContent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", noteEntry.getContent());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEditClick(NoteEntry noteEntry) {}

    @Override
    public void onDeleteClick(NoteEntry noteEntry) {
        if (noteEntry != null) {
            executorService.execute(() -> deleteNoteFromDb(noteEntry));
        }
    }

    private void deleteNoteFromDb(NoteEntry entry) {
        noteDao.delete(entry);
        new Handler(Looper.getMainLooper()).post(this::showNoteDeletedMessage);
    }

    @Override
    public void onLockClick(NoteEntry noteEntry) {
        if (noteEntry != null) {
            executorService.execute(() -> toggleNoteLockInDb(noteEntry));
        }
    }

    private void toggleNoteLockInDb(NoteEntry entry) {
        // Flips the lock on the entry object passed in and writes that object back, unlike the
        // clipboard path, which re-reads the row first.
        entry.setLocked(!entry.isLocked());
        noteDao.update(entry);
        new Handler(Looper.getMainLooper()).post(() -> showNoteLockMessage(entry));
    }

    private void showNoteLockMessage(NoteEntry noteEntry) {
        if (noteEntry.isLocked()) {
            Toast.makeText(this, "Note locked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Note unlocked", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMoveClick(NoteEntry noteEntry) {}

    @Override
    public void onSelectionModeChanged(boolean isInSelectionMode) {
        if (mFloatingView != null) {
            ImageView deleteButton = mFloatingView.findViewById(R.id.delete_button);
            if (deleteButton != null) {
                deleteButton.setVisibility(isInSelectionMode ? View.VISIBLE : View.GONE);
            }
            updateViewLayoutFlags(!isInSelectionMode);
        }
    }

    @Override
    public void onSelectionChanged(int selectedItemCount) {}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy called");
        // Moving to DESTROYED ends the observations registered with this owner, so no list updates
        // reach the views after teardown.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        // mFloatingView is null after minimizing, which keeps this from removing a view that is no
        // longer attached.
        if (mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mStopServiceReceiver);
        if (mClipboardManager != null && mClipChangedListener != null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
        // Clears the running flag so that a later sticky restart of either service stops itself in
        // onStartCommand.
        ServiceStateUtil.setClipboardServiceRunning(this, false);
        stopForeground(true);
        NotificationHelper.dismissNotification(this);
        // Stops the bubble as well, so minimizing never leaves it running without this service.
        stopService(new Intent(this, BubbleService.class));
        if (executorService != null) {
            // shutdown lets tasks that are already queued finish but accepts no new ones.
            executorService.shutdown();
        }
    }

}

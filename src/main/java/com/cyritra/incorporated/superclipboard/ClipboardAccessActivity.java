package com.cyritra.incorporated.superclipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A translucent activity with no screen of its own: it reaches the clipboard from the foreground,
 * which background services cannot do from Android 10 on.
 */
public class ClipboardAccessActivity extends Activity {
    static final String EXTRA_ACTION = "extra_action";
    static final String ACTION_COPY = "action_copy";
    static final String ACTION_CAPTURE = "action_capture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ACTION_COPY.equals(getIntent().getStringExtra(EXTRA_ACTION))) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", getIntent().getStringExtra("extra_copy_text")));
            Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** The clipboard can be read only once the window has focus. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || !ACTION_CAPTURE.equals(getIntent().getStringExtra(EXTRA_ACTION))) return;
        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        String content = text == null ? "" : text.toString().trim();
        if (!content.isEmpty()) {
            Intent intent = new Intent(FloatingWindowService.ACTION_NEW_CLIPBOARD_ITEM);
            intent.putExtra("content", content);
            intent.putExtra("type", FloatingWindowService.clipTypeOf(content));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}

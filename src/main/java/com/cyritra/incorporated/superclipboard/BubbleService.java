package com.cyritra.incorporated.superclipboard;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The minimised form of the floating window: a small overlay bubble; a tap brings the window back.
 */
public class BubbleService extends Service {
    View mBubbleView;
    private WindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.createNotification(this));
        TextView bubble = new TextView(this);
        bubble.setText("Clips");
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setBackgroundColor(0xFF1565C0);
        bubble.setPadding(24, 24, 24, 24);
        bubble.setOnClickListener(this::restoreWindow);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = 100;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(bubble, params);
        mBubbleView = bubble;
    }

    private void restoreWindow(View view) {
        startService(new Intent(this, FloatingWindowService.class));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBubbleView != null) {
            mWindowManager.removeView(mBubbleView);
            mBubbleView = null;
        }
    }
}

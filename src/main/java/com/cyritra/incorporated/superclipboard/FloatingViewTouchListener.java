package com.cyritra.incorporated.superclipboard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the floating window by the distance of a drag.
 */
public class FloatingViewTouchListener implements View.OnTouchListener {
    private final FloatingWindowService service;
    private int initialX;
    private int initialY;
    private float touchX;
    private float touchY;

    public FloatingViewTouchListener(FloatingWindowService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = service.mFloatingViewParams.x;
                initialY = service.mFloatingViewParams.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                service.mFloatingViewParams.x = initialX + (int) (event.getRawX() - touchX);
                service.mFloatingViewParams.y = initialY + (int) (event.getRawY() - touchY);
                service.mWindowManager.updateViewLayout(service.mFloatingView, service.mFloatingViewParams);
                return true;
            default:
                return false;
        }
    }
}

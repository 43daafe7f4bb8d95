/*
 * Keeps one lock window for the life of the service. onCreate builds the container and its layout
 * once, every start command asks for the window, and onDestroy removes the window before
 * destroying the layout. The static instance lets other screens hide the lock.
 */
package com.ralrivio.lockscreen.app.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrivio.lockscreen.app.layouts.LockScreenLayout;

/**
 * Shows the lock screen in a full-screen window of its own while it runs.
 */
public class GenneralLockScreenService extends Service {
    private static GenneralLockScreenService instance;
    public WindowManager mWindowManager;
    private FrameLayout container;
    private LockScreenLayout lockScreenLayout;
    private boolean locked;

    public static GenneralLockScreenService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        container = new FrameLayout(this);
        lockScreenLayout = LockScreenLayout.getLayoutFromXml(this, container);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        visibleLock(true);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Puts the lock screen's window up (true) or takes it away (false).
     */
    public void visibleLock(boolean visible) {
        // Repeated calls with the same value do nothing. Several start commands therefore add the
        // window only once, and removeView is never reached unless a view was added.
        if (visible == locked) {
            return;
        }
        locked = visible;
        if (visible) {
            // Uses the overlay type from API 26 on, where apps may no longer use the older system
            // window types.
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
            mWindowManager.addView(container, params);
            // The window is added before the layout opens and removed only after it closes.
            lockScreenLayout.openLayout();
        } else {
            lockScreenLayout.closeLayout();
            mWindowManager.removeView(container);
        }
    }

    @Override
    public void onDestroy() {
        visibleLock(false);
        lockScreenLayout.destroyLayout();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

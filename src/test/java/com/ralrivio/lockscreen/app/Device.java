/*
 * Static test helpers with no state of their own. post and settle work through Robolectric's
 * shadows, and drag feeds synthetic events straight into a view.
 */
package com.ralrivio.lockscreen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.android.util.concurrent.PausedExecutorService;

/**
 * The phone's and its user's part in the tests: notifications posted as the system posts them, the
 * main thread and the AsyncTasks run until nothing is left, and a finger dragged across a view.
 */
public class Device {

    /**
     * Posts a notification of pkg, five minutes old, with a content intent named after its title:
     * it becomes active, then the listener is told, as the system does.
     */
    public static StatusBarNotification post(NotificationListener listener, String pkg, int id, String title, String text) {
        Context context = listener.getApplicationContext();
        // The content intent's request code is the id, so each posted notification gets its own
        // PendingIntent.
        Notification notification = new Notification.Builder(context, "lock")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, new Intent(title), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The post time is now minus 300000 ms, five minutes.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis() - 5 * 60 * 1000);
        // The notification is made active first, so the listener already finds it among the active
        // notifications when it is told.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    /**
     * Runs the main thread and the AsyncTasks handed to tasks until neither has work left.
     */
    public static void settle(PausedExecutorService tasks) {
        do {
            // Idling the main thread may queue AsyncTasks, and running those tasks may post back
            // to the main thread, so the loop stops only after a round that ran no task.
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    /**
     * Moves a finger from one point to another in steps of about 4 pixels, 10 ms apart.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        // Example: a 400 px drag makes 100 moves, and a zero-length drag still makes one.
        int steps = Math.max(1, (int) (Math.hypot(toX - fromX, toY - fromY) / 4));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= steps; step++) {
            float x = fromX + (toX - fromX) * step / steps;
            float y = fromY + (toY - fromY) * step / steps;
            // Every event shares the down time, and each move comes 10 ms after the one before.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes 10 ms after the last move, at start + 1010 for 100 steps.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + steps * 10 + 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}

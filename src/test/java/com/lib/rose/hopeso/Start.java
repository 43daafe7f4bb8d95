/*
 * Renders three screens on the build host, and native graphics mode makes the drawing produce real
 * pixels. Each step runs the main thread's pending work before its picture is taken, and all three
 * pictures go through draw.
 */
package com.lib.rose.hopeso;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrivio.lockscreen.app.R;
import com.ralrivio.lockscreen.app.ShowWallpagerActivity;
import com.ralrivio.lockscreen.app.layouts.LockScreenLayout;
import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on Robolectric, the Android host here: launches the launcher activity as the
 * system does and writes what it shows to target/launcher.png; taps "Choose wallpaper" and writes the
 * wallpaper picker, once its clock is set, to target/wallpapers.png; then taps "Show lock screen"
 * and, as the system, starts the lock service that it asks for and writes the lock screen to
 * target/lockscreen.png. The battery broadcast that a phone keeps is sent first, as the lock screen
 * reads it. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        draw(activity.getWindow().getDecorView(), "target/launcher.png");

        activity.findViewById(R.id.choose_wallpaper).performClick();
        Activity picker = Robolectric.buildActivity(ShowWallpagerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView clock = picker.findViewById(com.ralrivio.lockscreen.app.R.id.txv_activity_selectwallpaper_time);
        // Waits up to 100 rounds of 50 ms, five seconds in all, running the main looper each round
        // until the clock has text. The picture is taken either way.
        for (int wait = 0; wait < 100 && clock.getText().length() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        draw(picker.getWindow().getDecorView(), "target/wallpapers.png");

        // Because the broadcast is sticky, it also reaches receivers registered after this call.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        activity.findViewById(R.id.show_lock_screen).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        // Starting the service by hand plays the system's part: startCommand calls onStartCommand,
        // which puts up the lock window.
        Robolectric.buildService(GenneralLockScreenService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The lock window belongs to no activity, so its root view is taken from the layout's
        // static view group.
        draw(LockScreenLayout.mViewGroup.getRootView(), "target/lockscreen.png");
    }

    static void draw(View view, String path) throws Exception {
        // The view must already have a width and a height, since createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}

/*
 * Checks that MainActivity's two buttons are wired correctly: one starts the lock service and the
 * other starts the wallpaper picker, each identified by its component's class name.
 */
package com.lib.rose.hopeso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrivio.lockscreen.app.R;
import com.ralrivio.lockscreen.app.ShowWallpagerActivity;
import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showLockScreenStartsTheLockServiceAndChooseWallpaperOpensThePicker() {
        // setupActivity takes the activity through create, start and resume, so its views exist.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.show_lock_screen).performClick();
        // Robolectric records started services and activities instead of running them, so the
        // intents can be read back in order.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GenneralLockScreenService.class.getName(), service.getComponent().getClassName());

        activity.findViewById(R.id.choose_wallpaper).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWallpagerActivity.class.getName(), started.getComponent().getClassName());
    }
}

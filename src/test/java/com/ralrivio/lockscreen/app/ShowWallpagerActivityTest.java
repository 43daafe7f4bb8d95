/*
 * Checks ShowWallpagerActivity under Robolectric in two ways: the result code, result intent and
 * imageid preference after a cancel or after a swipe and save, and the clock texts under each time
 * format and language. openAt fixes the wall time by swapping the default time zone. AsyncTask
 * work waits in the paused clockTasks executor, so the screen before the clock task runs is
 * checked first and the clock only after Device.settle. tearDown puts the zone and locale back.
 */
package com.ralrivio.lockscreen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralrivio.lockscreen.app.ultils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ShowWallpagerActivityTest {
    /**
     * Paused, so queued AsyncTask work waits here until a test hands it to Device.settle.
     */
    private final PausedExecutorService clockTasks = new PausedExecutorService();
    /**
     * Read when JUnit builds the instance for a test, before the test changes them, so tearDown
     * can restore them.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private Context context;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(clockTasks);
        context = RuntimeEnvironment.getApplication();
        // The expected dates are formatted with the default locale too; US gives English names and
        // the "PM" marker.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        clockTasks.shutdown();
    }

    @Test
    public void cancelStoresNothingAndSaveStoresTheSwipedToWallpaper() {
        Intent launch = new Intent(context, ShowWallpagerActivity.class).putExtra("position", 1);
        ShowWallpagerActivity cancelled = Robolectric.buildActivity(ShowWallpagerActivity.class, launch).setup().get();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        // Cancel answers 11 and hands back the launch intent itself as the result; save below
        // answers 10.
        assertEquals(11, shadowOf(cancelled).getResultCode());
        assertSame(cancelled.getIntent(), shadowOf(cancelled).getResultIntent());
        assertTrue(cancelled.isFinishing());
        assertEquals("0", SharedPreferencesUtil.getpreferences(context, "imageid"));

        ShowWallpagerActivity activity = Robolectric.buildActivity(ShowWallpagerActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpg_activity_selectwallpaper);
        assertEquals(1, pager.getCurrentItem());
        // Dragging from 90% to 10% of the width across the middle is a swipe to the left, one page
        // on: 1 to 2.
        Device.drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.tv_wallpager).performClick();
        // Page index 2 is saved as "wallpaper3".
        assertEquals("wallpaper3", SharedPreferencesUtil.getpreferences(context, "imageid"));
        assertEquals(10, shadowOf(activity).getResultCode());
        assertSame(activity.getIntent(), shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clockFollowsTimeFormatAndLanguage() {
        ShowWallpagerActivity activity = openAt(14, 5);
        TextView day = activity.findViewById(R.id.txv_activity_selectwallpaper_day);
        // Until the clock task runs, the day line shows the unlock prompt.
        assertEquals("Press home to unlock", day.getText().toString());
        Device.settle(clockTasks);
        assertClock(activity, "2:05", "PM", new SimpleDateFormat("EEEE, MMMM d").format(new Date()));
        assertEquals("fonts/bold-font.ttf", shadowOf(day.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(context.getSharedPreferences("dovui", 0).getBoolean("onsound", false));

        // TimeFormat "No" gives 24-hour time: 0:30 keeps an unpadded 0 and the marker is empty.
        SharedPreferencesUtil.savePreferences(context, "TimeFormat", "No");
        activity = openAt(0, 30);
        Device.settle(clockTasks);
        assertClock(activity, "0:30", "", new SimpleDateFormat("EEEE, MMMM d").format(new Date()));

        // Vietnamese puts the day before the month; a saved name replaces the prompt until the
        // clock runs.
        Locale.setDefault(new Locale("vi"));
        SharedPreferencesUtil.savePreferences(context, "name", "Anna");
        activity = openAt(9, 15);
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.txv_activity_selectwallpaper_day)).getText().toString());
        Device.settle(clockTasks);
        Date now = new Date();
        String dayThenMonth = new SimpleDateFormat("EEEE").format(now) + ", " + new SimpleDateFormat("d").format(now) + " " + new SimpleDateFormat("MMMM").format(now);
        assertClock(activity, "9:15", "", dayThenMonth);
    }

    /**
     * Opens the picker in a time zone where the local time is hour:minute now.
     */
    private ShowWallpagerActivity openAt(int hour, int minute) {
        // Epoch milliseconds modulo a day is the UTC time of day, so the offset is wanted minus
        // that. At 10:00 UTC, 14:05 gives +4 h 5 min and 0:30 gives -9 h 30 min. The offset is
        // always under a day, so it fits an int, and the local clock then stands at the start of
        // the wanted minute.
        long day = 24 * 60 * 60 * 1000L;
        long wanted = (hour * 60L + minute) * 60 * 1000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - System.currentTimeMillis() % day), "test"));
        return Robolectric.buildActivity(ShowWallpagerActivity.class).setup().get();
    }

    private static void assertClock(ShowWallpagerActivity activity, String time, String amPm, String day) {
        assertEquals(time, ((TextView) activity.findViewById(R.id.txv_activity_selectwallpaper_time)).getText().toString());
        assertEquals(amPm, ((TextView) activity.findViewById(R.id.txv_activity_selectwallpaper_am)).getText().toString());
        assertEquals(day, ((TextView) activity.findViewById(R.id.txv_activity_selectwallpaper_day)).getText().toString());
    }
}

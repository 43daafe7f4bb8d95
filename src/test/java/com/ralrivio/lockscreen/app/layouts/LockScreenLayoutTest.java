/*
 * Tests, end to end under Robolectric, the lock screen that GenneralLockScreenService puts on the
 * window. showLock starts the service, settles the paused AsyncTask executor and takes the
 * LockScreenLayout singleton. The tests then change what a phone would report (sticky battery
 * broadcasts, power, wifi and Bluetooth broadcasts, telephony and wifi shadows, posted
 * notifications, preferences). They read back views, started intents and whether the lock is
 * attached. broadcast settles after each send, so AsyncTask work a receiver starts has run before
 * the checks.
 */
package com.ralrivio.lockscreen.app.layouts;

import static android.content.Context.TELEPHONY_SERVICE;
import static android.content.Context.VIBRATOR_SERVICE;
import static android.content.Context.WIFI_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivio.lockscreen.app.Device;
import com.ralrivio.lockscreen.app.NotificationListener;
import com.ralrivio.lockscreen.app.R;
import com.ralrivio.lockscreen.app.adapters.ControlIOSAdapter;
import com.ralrivio.lockscreen.app.customviews.VerticalViewPager;
import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;
import com.ralrivio.lockscreen.app.ultils.ControllOrStartSystemActivity;
import com.ralrivio.lockscreen.app.ultils.ILockMainActivity;
import com.ralrivio.lockscreen.app.ultils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenLayoutTest {
    /**
     * AsyncTask work queues on this paused executor and runs only when handed to Device.settle.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private Application context;
    /**
     * Kept from showLock so a test can destroy the service and check what stays registered.
     */
    private ServiceController<GenneralLockScreenService> service;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        context = RuntimeEnvironment.getApplication();
        // A sticky broadcast also reaches receivers registered later, so the lock reads 80%
        // unplugged when it starts; a test sends its own before showLock to begin in another
        // state.
        battery(80, 0);
    }

    @After
    public void tearDown() {
        tasks.shutdown();
    }

    /**
     * The battery broadcast that a phone keeps sticky.
     */
    private void battery(int level, int plugged) {
        // A plugged value of 0 means running on battery.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private LockScreenLayout showLock() {
        // startCommand(0, 1) delivers a start with no flags and start id 1.
        service = Robolectric.buildService(GenneralLockScreenService.class).create().startCommand(0, 1);
        Device.settle(tasks);
        return LockScreenLayout.getInstance();
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        Device.settle(tasks);
    }

    private static int drawableOf(View view, int id) {
        // Names the drawable resource an ImageView shows, for comparing with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceShowsTheLockFullScreenThenHidesAndShowsItAgain() {
        LockScreenLayout lock = showLock();
        assertTrue(lock.isAttachedToWindow());
        // The lock sits in its own overlay window; its root's params give the window type and
        // height.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) lock.getRootView().getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.height);
        assertEquals("Press home to unlock", textOf(lock, R.id.stv_layout_unlock));

        // Hiding detaches the lock. Showing it again attaches it and reads the name preference
        // afresh, so "Anna" replaces the prompt.
        GenneralLockScreenService.getInstance().visibleLock(false);
        Device.settle(tasks);
        assertFalse(lock.isAttachedToWindow());

        SharedPreferencesUtil.savePreferences(context, "name", "Anna");
        GenneralLockScreenService.getInstance().visibleLock(true);
        Device.settle(tasks);
        assertTrue(lock.isAttachedToWindow());
        assertEquals("Anna", textOf(lock, R.id.stv_layout_unlock));
    }
    @Test
    public void statusIconsFollowBatteryPowerWifiBluetoothCarrierAndSignal() {
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        LockScreenLayout lock = showLock();
        // Plugged before the start, the lock shows the charging mark and the charging battery icon
        // from the sticky broadcast alone.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_charging_noti).getVisibility());
        assertEquals(R.drawable.battery_fill_charging, drawableOf(lock, R.id.img_batter_noti));
        assertEquals("Carrier", textOf(lock, R.id.tv_mobi_noti));

        // These broadcasts carry no plugged extra: 45% gives the half icon, 100% the plain full
        // one.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
        assertEquals("45%", textOf(lock, R.id.tv_batter_noti));
        assertEquals(R.drawable.pin_50percent, drawableOf(lock, R.id.img_batter_noti));
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
        assertEquals(R.drawable.battery_fill, drawableOf(lock, R.id.img_batter_noti));
        // Losing power hides the charging mark as INVISIBLE, keeping its space, not as GONE.
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.img_charging_noti).getVisibility());
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_charging_noti).getVisibility());

        WifiManager wifi = (WifiManager) context.getSystemService(WIFI_SERVICE);
        // The connection's BSSID equals the scan entry's, so the two describe one network.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(connection);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "", -60, 2412)));
        // 74% is under the 75% mark: the icon of half strength
        ShadowWifiManager.setSignalLevelInPercent(0.74f);
        wifi.setWifiEnabled(true);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_wifi_noti).getVisibility());
        assertEquals(R.drawable.wifi_black_1, drawableOf(lock, R.id.img_wifi_noti));
        // Turning wifi off removes its icon as GONE.
        wifi.setWifiEnabled(false);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(View.GONE, lock.findViewById(R.id.img_wifi_noti).getVisibility());

        // Bluetooth state comes from the broadcast's EXTRA_STATE alone: ON shows the icon, OFF
        // removes it.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_bluetooth_noti).getVisibility());
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(View.GONE, lock.findViewById(R.id.img_bluetooth_noti).getVisibility());

        // rssi -97 dBm is 8 asu: two bars of four
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-97).build())).build());
        // Bars 1 and 2 show for the two-bar strength, and bars 3 and 4 are GONE. No broadcast or
        // settle follows the shadow's update.
        int[] bars = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        int[] ids = {R.id.img_batt1_noti, R.id.img_batt2_noti, R.id.img_batt3_noti, R.id.img_batt4_noti};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(bars[i], lock.findViewById(ids[i]).getVisibility());
        }

        // Each getLayoutFromXml call builds a new layout that reads the carrier label as it is
        // built. With an operator name present, the label shows the MOBINAME saved under SAVE,
        // "Home". With no operator name it shows "No SIM", though MOBINAME stays saved.
        context.getSharedPreferences("SAVE", 0).edit().putString("MOBINAME", "Home").commit();
        assertEquals("Home", textOf(LockScreenLayout.getLayoutFromXml(context, new FrameLayout(context)), R.id.tv_mobi_noti));
        shadowOf(telephony).setNetworkOperatorName(null);
        assertEquals("No SIM", textOf(LockScreenLayout.getLayoutFromXml(context, new FrameLayout(context)), R.id.tv_mobi_noti));
    }
    @Test
    public void notificationsShowAsRowsThatTrashAndTapRemoveUnlessAPasscodeIsSet() {
        // Listing the listener in this secure setting marks it enabled, as the phone's settings
        // would.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationListener.class).flattenToString());
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        StatusBarNotification mail = Device.post(listener, "com.example.mail", 1, "Mail", "Two new letters");
        mail.getNotification().largeIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Chat is posted after Mail and lands in the first row, so rows run newest first.
        Device.post(listener, "com.example.chat", 2, "Chat", "Hello");
        LockScreenLayout lock = showLock();
        GridView grid = lock.findViewById(R.id.gridViewNotification);
        // The lock's two notification grids share one adapter, so a change to it reaches both.
        assertSame(grid.getAdapter(), ((GridView) lock.findViewById(R.id.grid_notification_statusbar)).getAdapter());
        assertEquals(2, grid.getChildCount());
        View chat = grid.getChildAt(0);
        assertEquals("Chat", textOf(chat, R.id.Itemname));
        assertEquals("Hello", textOf(chat, R.id.text_content));
        assertEquals("5 minutes ago", textOf(chat, R.id.text_time));
        assertEquals("Mail", textOf(grid.getChildAt(1), R.id.Itemname));
        // Mail's large icon shows as its row icon.
        assertTrue(((ImageView) grid.getChildAt(1).findViewById(R.id.icon)).getDrawable() != null);

        // the chat row has no icon: its trash still clears it
        chat.findViewById(R.id.tv_trash).performClick();
        Device.settle(tasks);
        // The trash cancels the notification on the listener too, not only the row.
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(1, grid.getChildCount());

        // With no SetPasscode saved yet, a tap starts an activity with action "Mail" but leaves
        // the lock up and the row in place.
        grid.getChildAt(0).findViewById(R.id.lnl_inforNoti).performClick();
        Device.settle(tasks);
        assertEquals("Mail", shadowOf(context).getNextStartedActivity().getAction());
        assertTrue(lock.isAttachedToWindow());
        assertEquals(1, grid.getChildCount());

        // With SetPasscode "No" and sound and vibration on, the next tap does more. It also plays
        // a sound, vibrates, finishes the running ILockMainActivity, takes the lock down and
        // empties the grid.
        SharedPreferencesUtil.savePreferences(context, "SetPasscode", "No");
        SharedPreferencesUtil.savePreferences(context, "Screen_Sound", "Yes");
        SharedPreferencesUtil.savePreferences(context, "Vibrate", "Yes");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A shadowed MediaPlayer rejects a data source it has no media info for, so this provider
        // answers for any source. The create listener collects each player's shadow so its state
        // can be read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ILockMainActivity lockActivity = Robolectric.setupActivity(ILockMainActivity.class);
        grid.getChildAt(0).findViewById(R.id.lnl_inforNoti).performClick();
        Device.settle(tasks);
        assertEquals("Mail", shadowOf(context).getNextStartedActivity().getAction());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(shadowOf((Vibrator) context.getSystemService(VIBRATOR_SERVICE)).isVibrating());
        assertTrue(lockActivity.isFinishing());
        assertFalse(lock.isAttachedToWindow());
        assertEquals(0, grid.getAdapter().getCount());

        // a notification that goes from the phone takes its row with it, the last one too
        StatusBarNotification news = Device.post(listener, "com.example.news", 3, "News", "Rain");
        Device.settle(tasks);
        // Posted after the unlock, the new notification still reaches the adapter.
        assertEquals(1, grid.getAdapter().getCount());
        // Both steps are run by hand: the notification leaves the active list, then the listener's
        // removal callback runs.
        listener.cancelNotification(news.getKey());
        listener.onNotificationRemoved(news);
        Device.settle(tasks);
        assertEquals(0, grid.getAdapter().getCount());

        // the lock service's end stops what the lock screen listens to
        service.destroy();
        // One receiver for the notification-listener action outlives the destroy, while none for
        // battery changes is left.
        assertEquals(1, shadowOf(context).getReceiversForIntent(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE")).size());
        assertFalse(shadowOf(context).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void cameraShowsOnlyWhenSetAndOpensTheStillCameraWithoutTheLock() {
        // Without the Camera preference set to "Yes", a fresh layout keeps the camera INVISIBLE.
        assertEquals(View.INVISIBLE, LockScreenLayout.getLayoutFromXml(context, new FrameLayout(context)).findViewById(R.id.img_layout_unlock_camera).getVisibility());
        SharedPreferencesUtil.savePreferences(context, "Camera", "Yes");
        LockScreenLayout lock = showLock();
        View camera = lock.findViewById(R.id.img_layout_unlock_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());

        camera.performClick();
        // The tap starts an activity marked key_start "camera". Building
        // ControllOrStartSystemActivity with that intent takes the lock down and opens the
        // still-image camera.
        Intent start = shadowOf(context).getNextStartedActivity();
        assertEquals("camera", start.getStringExtra("key_start"));
        ActivityController<ControllOrStartSystemActivity> system = Robolectric.buildActivity(ControllOrStartSystemActivity.class, start).setup();
        Device.settle(tasks);
        assertFalse(lock.isAttachedToWindow());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(system.get()).getNextStartedActivity().getAction());

        // with the activity still running, a tap goes straight to it
        GenneralLockScreenService.getInstance().visibleLock(true);
        Device.settle(tasks);
        camera.performClick();
        Device.settle(tasks);
        assertFalse(lock.isAttachedToWindow());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(system.get()).getNextStartedActivity().getAction());
        system.destroy();
    }

    @Test
    public void arrowPullsThePanelDownAndPushesItBackUp() {
        LockScreenLayout lock = showLock();
        VerticalViewPager controls = lock.findViewById(R.id.slide_up_viewpager);
        assertTrue(controls.getAdapter() instanceof ControlIOSAdapter);
        // The control pager has ControlIOSAdapter and lays out one page.
        assertEquals(1, controls.getChildCount());
        View arrow = lock.findViewById(R.id.img_arrow);
        View panel = lock.findViewById(R.id.blurring_view_inoty);
        assertEquals(0, arrow.getTop());
        // The panel's bottom in its parent plus the parent's top gives its bottom one frame
        // further out; at or above 0, it lies wholly above that frame's top.
        assertTrue(panel.getBottom() + ((View) panel.getParent()).getTop() <= 0);

        float x = arrow.getWidth() / 2f;
        // The drag starts 2 px down, on the arrow at the top, and ends at 70% of the height.
        Device.drag(lock, x, 2, x, lock.getHeight() * 0.7f);
        // Idling the main looper for a second lets the settling animation end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once open, the arrow rests at the bottom with the panel's parent ending at its top, and
        // its icon turns to ic_slide.
        assertEquals(lock.getHeight() - arrow.getHeight(), arrow.getTop());
        assertEquals(arrow.getTop(), ((View) panel.getParent()).getBottom());
        assertEquals(R.drawable.ic_slide, drawableOf(lock, R.id.img_arrow));

        // The way back starts just inside the arrow's lower edge and ends at 30% of the height.
        Device.drag(lock, x, arrow.getBottom() - 2, x, lock.getHeight() * 0.3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, arrow.getTop());
        assertEquals(R.drawable.ic_slideup, drawableOf(lock, R.id.img_arrow));
    }
}

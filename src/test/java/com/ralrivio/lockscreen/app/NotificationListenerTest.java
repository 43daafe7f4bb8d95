/*
 * Drives NotificationListener through Robolectric and checks what it gives the app: the broadcast
 * list of Models, clearing by broadcast command, the ACCESS flag in preferences, the binders it
 * returns and the forwarding of media client updates, plus a Model parcel round trip. AsyncTasks
 * go to a paused executor, so none runs until Device.settle runs it, which fixes the order of
 * events.
 */
package com.ralrivio.lockscreen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.RemoteController;
import android.os.IBinder;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;

import com.ralrivio.lockscreen.app.models.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    /**
     * The one action used in both directions: the listener's list broadcasts arrive on it, and the
     * test's commands are sent on it.
     */
    private static final String ACTION = "com.noti.NOTIFICATION_LISTENER_SERVICE";
    /**
     * Holds every AsyncTask until it is run explicitly.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private Context context;
    private ServiceController<NotificationListener> controller;
    private NotificationListener listener;

    @Before
    public void setUp() {
        // Set before the service is created, so any task the service starts, from onCreate on,
        // lands in the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        context = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(NotificationListener.class).create();
        listener = controller.get();
    }

    @After
    public void tearDown() {
        tasks.shutdown();
    }

    @Test
    public void listsActiveNotificationsNewestFirstWithoutSystemOnes() {
        List<Intent> lists = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only intents carrying the seri extra, the Model list, are kept.
                if (intent.hasExtra("seri")) {
                    lists.add(intent);
                }
            }
        }, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        StatusBarNotification first = Device.post(listener, "com.example.mail", 1, "Mail", "Two new letters");
        // Set after posting but before Device.settle runs the queued work; the mail entry is then
        // expected to carry image bytes.
        first.getNotification().largeIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        StatusBarNotification second = Device.post(listener, "com.example.chat", 2, "Chat", "Hello");
        // A notification from com.android.systemui, which is expected to be left out of the list.
        Device.post(listener, "com.android.systemui", 3, "USB", "Charging");
        Device.settle(tasks);

        // The last broadcast is expected to reflect all three posts.
        Intent last = lists.get(lists.size() - 1);
        // The list is expected to be addressed to this app's package only.
        assertEquals(context.getPackageName(), last.getPackage());
        ArrayList<Model> models = last.getParcelableArrayListExtra("seri");
        assertEquals(2, models.size());
        // Chat was posted second and is expected first, because the list is newest first.
        assertEquals("Chat", models.get(0).getTitle());
        assertEquals("Hello", models.get(0).getName());
        assertEquals(second.getKey(), models.get(0).getKeyNoty());
        assertEquals("Mail", models.get(1).getTitle());
        assertEquals("Two new letters", models.get(1).getName());
        assertEquals(first.getKey(), models.get(1).getKeyNoty());
        assertEquals("com.example.mail", models.get(1).getPakage());
        assertEquals(first.getPostTime(), models.get(1).getTime());
        // assertSame expects the very same PendingIntent object, not just an equal one.
        assertSame(first.getNotification().contentIntent, models.get(1).getPendingIntent());
        assertNotNull(models.get(1).getImaBitmap());
    }

    @Test
    public void clearsOneNotificationByKeyThenAll() {
        StatusBarNotification mail = Device.post(listener, "com.example.mail", 1, "Mail", "Two new letters");
        Device.post(listener, "com.example.chat", 2, "Chat", "Hello");

        // Without a command, the key alone clears nothing, so both notifications stay active.
        context.sendBroadcast(new Intent(ACTION).putExtra("idNotyRemove", mail.getKey()));
        Device.settle(tasks);
        assertEquals(2, listener.getActiveNotifications().length);

        // clearnoti removes only the notification whose key is given.
        context.sendBroadcast(new Intent(ACTION).putExtra("command", "clearnoti").putExtra("idNotyRemove", mail.getKey()));
        Device.settle(tasks);
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("com.example.chat", listener.getActiveNotifications()[0].getPackageName());

        // clearallnoti needs no key and removes every active notification.
        context.sendBroadcast(new Intent(ACTION).putExtra("command", "clearallnoti"));
        Device.settle(tasks);
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void accessFlagIsTrueWhileAliveAndFalseOnceDestroyed() {
        // Each read's default is the opposite of the expected value, so a missing key fails the
        // check.
        assertTrue(context.getSharedPreferences("SAVE", 0).getBoolean("ACCESS", false));
        controller.destroy();
        assertFalse(context.getSharedPreferences("SAVE", 0).getBoolean("ACCESS", true));
    }

    @Test
    public void remoteControlBindGetsTheListenerAndClientUpdatesReachItsListener() {
        // Binding with the remote-control action must give an RCBinder that hands back this
        // listener; binding with the system's listener action gets a different, non-null binder.
        IBinder binder = listener.onBind(new Intent("democustomview.lockscreenos10.com.lockscreenios10pro.BIND_RC_CONTROL_SERVICE"));
        assertSame(listener, ((NotificationListener.RCBinder) binder).getService());
        IBinder systemBinder = listener.onBind(new Intent("android.service.notification.NotificationListenerService"));
        assertNotNull(systemBinder);
        assertFalse(systemBinder instanceof NotificationListener.RCBinder);

        // Called before any update listener is set; this must not fail, and it leaves nothing to
        // record.
        listener.onClientChange(true);
        List<String> updates = new ArrayList<>();
        listener.setClientUpdateListener(new RemoteController.OnClientUpdateListener() {
            public void onClientChange(boolean clearing) {
                updates.add("change " + clearing);
            }

            public void onClientPlaybackStateUpdate(int state) {
                updates.add("state " + state);
            }

            public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
                updates.add("state " + state + " at " + currentPosMs);
            }

            public void onClientTransportControlUpdate(int transportControlFlags) {
                updates.add("transport " + transportControlFlags);
            }

            public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
                updates.add("metadata");
            }
        });
        listener.onClientChange(false);
        listener.onClientPlaybackStateUpdate(3);
        listener.onClientPlaybackStateUpdate(2, 10, 500, 1f);
        listener.onClientTransportControlUpdate(8);
        listener.onClientMetadataUpdate(null);
        // Each callback is expected to be forwarded once, in call order, with its arguments.
        assertEquals(List.of("change false", "state 3", "state 2 at 500", "transport 8", "metadata"), updates);
    }

    @Test
    public void modelKeepsWhatTheLockScreenShowsThroughAParcel() {
        Model model = new Model();
        model.setTitle("Mail");
        model.setName("Two new letters");
        model.setTime(1234L);
        model.setPakage("com.example.mail");
        model.setKeyNoty("0|com.example.mail|1|null|10");
        model.setImaBitmap(new byte[] {1, 2, 3});
        model.setPendingIntent(PendingIntent.getActivity(context, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE));
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0);
        Model copy = Model.CREATOR.createFromParcel(parcel);
        assertEquals("Mail", copy.getTitle());
        assertEquals("Two new letters", copy.getName());
        assertEquals(1234L, copy.getTime());
        assertEquals("com.example.mail", copy.getPakage());
        assertEquals("0|com.example.mail|1|null|10", copy.getKeyNoty());
        assertArrayEquals(new byte[] {1, 2, 3}, copy.getImaBitmap());
        // Compared with equals rather than by identity, unlike the list test, since the copy is
        // read back from a parcel.
        assertEquals(model.getPendingIntent(), copy.getPendingIntent());
    }
}

/*
 * Mirrors the device's active notifications to the rest of the app as a list of Model objects, and
 * exposes media playback controls to clients in the same process. onCreate registers
 * NLServiceReceiver for the "com.noti.NOTIFICATION_LISTENER_SERVICE" action. It also marks the
 * service as running in the "SAVE" preferences, and onDestroy clears that mark. Posted and removed
 * notifications do not build the list directly: they broadcast a "list" command. The receiver
 * turns that command into a GetObjectNotiAsyn run, which rebuilds the shared models field and
 * broadcasts it back under the same action. Clients that bind with the RC action receive RCBinder
 * and can call the media methods. RemoteController callbacks are passed on to the optional
 * listener set through setClientUpdateListener.
 */
package com.ralrivio.lockscreen.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrivio.lockscreen.app.models.Model;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NotificationListener extends NotificationListenerService implements RemoteController.OnClientUpdateListener {
    /**
     * Artwork size requested from the RemoteController in setRemoteControllerEnabled, as width
     * 1024 by height 1024 pixels.
     */
    private static final int BITMAP_HEIGHT = 1024;
    private static final int BITMAP_WIDTH = 1024;
    private Intent intent;
    private Context mContext;
    /**
     * Receives every RemoteController callback that this service gets. While it is null, the
     * callbacks are dropped.
     */
    private RemoteController.OnClientUpdateListener mExternalClientUpdateListener;
    /**
     * Created in onCreate with this service as its update listener, so every media method below
     * needs onCreate to have run first.
     */
    private RemoteController mRemoteController;
    /**
     * Replaced by a new list on each GetObjectNotiAsyn run, filled on the background thread and
     * then read in onPostExecute for the "seri" broadcast.
     */
    private ArrayList<Model> models;
    NLServiceReceiver nlServiceReceiver;
    /**
     * Handed out by onBind only for the RC bind action. Any other bind gets the notification
     * listener binder from the superclass.
     */
    private IBinder mBinder = new RCBinder();
    private SharedPreferences sharedPreferences = null;

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public void onCreate() {
        // mContext must be set before the RemoteController is built and before
        // setRemoteControllerEnabled or setRemoteControllerDisabled runs, since both read the
        // AudioManager through it.
        this.mContext = getApplicationContext();
        this.nlServiceReceiver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        // Because of the broadcastPermission argument, only senders that hold C2D_MESSAGE get
        // their intents delivered here. This covers the "list" commands that this service sends to
        // itself.
        registerReceiver(this.nlServiceReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
        saveStateNotifi(true);
        // Passing this as the listener routes every playback update into the forwarding callbacks
        // near the end of the class.
        this.mRemoteController = new RemoteController(this.mContext, this);
        super.onCreate();
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public void onDestroy() {
        // The running flag is cleared first. Then the receiver is unregistered so no command
        // reaches a destroyed service, and the controller is removed from AudioManager.
        saveStateNotifi(false);
        unregisterReceiver(this.nlServiceReceiver);
        setRemoteControllerDisabled();
        super.onDestroy();
    }

    /**
     * Dispatches on the "command" extra. An intent with no command or an unknown one does nothing.
     * That includes the list result that GetObjectNotiAsyn broadcasts under this same action,
     * since it carries only "seri".
     */
    class NLServiceReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            Log.d("called_from", "called: " + command);
            if (command != null) {
                // "clearnoti" must match its case exactly, while "clearallnoti" below is matched
                // ignoring case.
                if (command.equals("clearnoti")) {
                    String packNoty = intent.getStringExtra("packagerNoti");
                    // The "idNotyRemove" extra changes type with the API level. Below Lollipop it
                    // is an int id, cancelled with the package and a null tag, and a missing value
                    // becomes 0. From Lollipop on it is the String key. This matches the id or key
                    // that GetObjectNotiAsyn stores in each Model.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        int id = intent.getIntExtra("idNotyRemove", 0);
                        NotificationListener.this.cancelNotification(packNoty, null, id);
                    } else {
                        String key = intent.getStringExtra("idNotyRemove");
                        NotificationListener.this.cancelNotification(key);
                    }
                } else if (command.equals("list")) {
                    // The rebuild runs off the main thread. Its result comes back as a broadcast,
                    // not as a return value.
                    new GetObjectNotiAsyn().execute();
                } else if (command.equalsIgnoreCase("clearallnoti")) {
                    NotificationListener.this.cancelAllNotifications();
                }
            }
        }
    }

    /**
     * Rebuilds the notification list: one Model for each active notification outside the excluded
     * system packages, holding its content intent, post time, tag, package, id or key, clearable
     * flag, text, title and a PNG icon.
     */
    class GetObjectNotiAsyn extends AsyncTask<Void, Void, Void> {
        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... params) {
            // A new list is assigned on every run, so notifications removed since the last run
            // disappear from the result.
            NotificationListener.this.models = new ArrayList<>();
            for (StatusBarNotification sbn : NotificationListener.this.getActiveNotifications()) {
                Model model = new Model();
                // Posts from "com.android.systemui" and "android", compared ignoring case, are
                // skipped. The Model made above is then discarded without being added.
                if (!sbn.getPackageName().equalsIgnoreCase("com.android.systemui") && !sbn.getPackageName().equalsIgnoreCase("android")) {
                    model.setPendingIntent(sbn.getNotification().contentIntent);
                    model.setTime(sbn.getPostTime());
                    model.setTagNoty(sbn.getTag());
                    model.setPakage(sbn.getPackageName());
                    Log.d("thunt", "getPackageName: " + sbn.getPackageName());
                    // Only one of id or key is set, chosen by API level in the same way as the
                    // "clearnoti" branch of the receiver.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        model.setIdNoty(sbn.getId());
                    } else {
                        model.setKeyNoty(sbn.getKey());
                    }
                    model.setIsDelete(sbn.isClearable());
                    try {
                        // Extras values are CharSequence-like, so toString() is used. If reading
                        // them throws, the error is logged and the entry is still added, without a
                        // text or title.
                        if (sbn.getNotification() != null && sbn.getNotification().extras != null) {
                            if (sbn.getNotification().extras.get("android.text") != null) {
                                model.setName(sbn.getNotification().extras.get("android.text").toString());
                            }
                            if (sbn.getNotification().extras.get("android.title") != null) {
                                model.setTitle(sbn.getNotification().extras.get("android.title").toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // remotePackageContext stays null when the posting package cannot be found.
                    // The icon load below then throws, the inner catch logs it, and icon stays
                    // null.
                    Context remotePackageContext = null;
                    try {
                        remotePackageContext = NotificationListener.this.getApplicationContext().createPackageContext(sbn.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The large icon is preferred. The quality value 5 has no effect because PNG
                    // compression is lossless.
                    if (sbn.getNotification().largeIcon != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        sbn.getNotification().largeIcon.compress(Bitmap.CompressFormat.PNG, 5, stream);
                        model.setImaBitmap(stream.toByteArray());
                    } else {
                        // If icon is still null, the dereference below throws and the outer catch
                        // logs it. The model is then added with no image. The same happens when a
                        // drawable has no intrinsic size, because createBitmap rejects a width or
                        // height of -1.
                        Drawable icon = null;
                        try {
                            try {
                                icon = remotePackageContext.getResources().getDrawable(sbn.getNotification().icon);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            Bitmap bitmap;
                            // A BitmapDrawable gives its bitmap directly. Any other drawable is
                            // drawn onto a canvas at its intrinsic size, for example 48 by 48
                            // pixels for a 48-pixel vector icon.
                            if (icon instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) icon).getBitmap();
                            } else {
                                // Render non-bitmap drawables into a fresh bitmap
                                bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                icon.draw(canvas);
                            }
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 5, stream);
                            model.setImaBitmap(stream.toByteArray());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Inserting at index 0 reverses the order in which getActiveNotifications
                    // returned the notifications.
                    NotificationListener.this.models.add(0, model);
                }
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list is broadcast too, so receivers drop the rows of removed notifications.
            Intent listIntent = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            // setPackage limits delivery to this app's own receivers. The "seri" extra compiles
            // only because Model is Parcelable.
            listIntent.setPackage(NotificationListener.this.getPackageName());
            listIntent.putParcelableArrayListExtra("seri", NotificationListener.this.models);
            NotificationListener.this.sendBroadcast(listIntent);
            Log.d("thunt", "models size: " + NotificationListener.this.models.size());
        }
    }

    @Override // android.service.notification.NotificationListenerService
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Both posted and removed events request a full rebuild through the receiver, so every
        // change sends out the complete current list, not a change record.
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("command", "list");
        sendBroadcast(i);
    }

    @Override // android.service.notification.NotificationListenerService
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("command", "list");
        sendBroadcast(i);
    }

    /**
     * Throws a RuntimeException when AudioManager refuses the controller. Otherwise it asks for
     * 1024 by 1024 artwork and turns on position checking through reflection, which can also throw
     * a RuntimeException. This method is public and is not called inside this class.
     */
    public void setRemoteControllerEnabled() {
        AudioManager am = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        if (!am.registerRemoteController(this.mRemoteController)) {
            throw new RuntimeException("Error while registering RemoteController!");
        }
        this.mRemoteController.setArtworkConfiguration(BITMAP_WIDTH, BITMAP_HEIGHT);
        setSynchronizationMode(this.mRemoteController, RemoteController.POSITION_SYNCHRONIZATION_CHECK);
    }

    public void setRemoteControllerDisabled() {
        ((AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(this.mRemoteController);
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding.
     */
    public void setClientUpdateListener(RemoteController.OnClientUpdateListener l) {
        this.mExternalClientUpdateListener = l;
    }

    public void sendNextKey() {
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void sendPreviousKey() {
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void sendPauseKey() {
        // If pause or play is not accepted, the play/pause toggle is sent instead.
        if (!sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }

    public void sendPlayKey() {
        // Same fallback as sendPauseKey: when PLAY is refused, the play/pause toggle is sent.
        if (!sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY)) {
            sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }

    public long getEstimatedPosition() {
        // Returns the controller's estimate of the media position, which
        // setRemoteControllerEnabled turns on with position checking.
        return this.mRemoteController.getEstimatedMediaPosition();
    }

    public void seekTo(long ms) {
        this.mRemoteController.seekTo(ms);
    }

    /**
     * Enables playback-position sync through hidden AudioManager and RemoteController members
     * reached by reflection. Only the NONE and CHECK modes are valid, and every lookup or
     * invocation failure is rethrown as a RuntimeException whose message names the failing part.
     */
    private void setSynchronizationMode(RemoteController remoteController, int sync) {
        if (sync != RemoteController.POSITION_SYNCHRONIZATION_NONE && sync != RemoteController.POSITION_SYNCHRONIZATION_CHECK) {
            throw new IllegalArgumentException("Unknown synchronization mode " + sync);
        }
        try {
            // Each lookup stage sits in its own try block so that its failure maps to a distinct
            // message. The order is: the hidden interface class, then the AudioManager method
            // taking (IRemoteControlDisplay, boolean), then the private mRcd field read from
            // mRemoteController, and finally the call on the AudioManager instance.
            Class<?> iRemoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
            try {
                Method remoteControlDisplayWantsPlaybackPositionSyncMethod = AudioManager.class.getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync", iRemoteControlDisplayClass, Boolean.TYPE);
                // setAccessible is needed because these members are not public API. Without it,
                // invoke and get raise IllegalAccessException.
                remoteControlDisplayWantsPlaybackPositionSyncMethod.setAccessible(true);
                try {
                    Field rcDisplayField = RemoteController.class.getDeclaredField("mRcd");
                    rcDisplayField.setAccessible(true);
                    Object rcDisplay = rcDisplayField.get(this.mRemoteController);
                    AudioManager am = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
                    try {
                        // cast() throws a ClassCastException if mRcd does not implement the
                        // interface. That exception is not among those caught here, so it
                        // propagates unchanged.
                        remoteControlDisplayWantsPlaybackPositionSyncMethod.invoke(am, iRemoteControlDisplayClass.cast(rcDisplay), true);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
                    } catch (IllegalArgumentException e) {
                        throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
                    }
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Field mRcd can't be accessed - access denied");
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't access it with reflection");
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }
    }

    private boolean sendKeyEvent(int keyCode) {
        // The up event is sent even if the down event was refused, and the result is true only when
        // both were accepted.
        boolean down = this.mRemoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean up = this.mRemoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return down && up;
    }

    /**
     * Each callback below forwards only when an external listener is set. Updates that arrive
     * before setClientUpdateListener are lost, not queued.
     */
    @Override // android.media.RemoteController.OnClientUpdateListener
    public void onClientChange(boolean clearing) {
        if (this.mExternalClientUpdateListener != null) {
            this.mExternalClientUpdateListener.onClientChange(clearing);
        }
    }

    @Override // android.media.RemoteController.OnClientUpdateListener
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (this.mExternalClientUpdateListener != null) {
            this.mExternalClientUpdateListener.onClientMetadataUpdate(metadataEditor);
        }
    }

    @Override // android.media.RemoteController.OnClientUpdateListener
    public void onClientPlaybackStateUpdate(int state) {
        if (this.mExternalClientUpdateListener != null) {
            this.mExternalClientUpdateListener.onClientPlaybackStateUpdate(state);
        }
    }

    @Override // android.media.RemoteController.OnClientUpdateListener
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        if (this.mExternalClientUpdateListener != null) {
            this.mExternalClientUpdateListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
        }
    }

    @Override // android.media.RemoteController.OnClientUpdateListener
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (this.mExternalClientUpdateListener != null) {
            this.mExternalClientUpdateListener.onClientTransportControlUpdate(transportControlFlags);
        }
    }

    @Override // android.service.notification.NotificationListenerService, android.app.Service
    public IBinder onBind(Intent intent) {
        // Only this exact action string gets the local binder. The system's own notification
        // listener bind goes to super, so the listening still works.
        if ("democustomview.lockscreenos10.com.lockscreenios10pro.BIND_RC_CONTROL_SERVICE".equals(intent.getAction())) {
            return this.mBinder;
        }
        return super.onBind(intent);
    }

    /**
     * Local binder: a client in the same process casts the IBinder returned for the RC action to
     * RCBinder and calls getService() to reach this instance directly.
     */
    public class RCBinder extends Binder {
        public NotificationListener getService() {
            return NotificationListener.this;
        }
    }

    /**
     * The "ACCESS" flag in the "SAVE" preferences is written true in onCreate and false in
     * onDestroy, so it reads true only while this service instance is alive.
     */
    private void saveStateNotifi(boolean states) {
        // commit writes synchronously, so the value logged below is the stored one.
        this.sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean("ACCESS", states);
        editor.commit();
        Log.d("thunt_ultil", " " + this.sharedPreferences.getBoolean("ACCESS", false));
    }
}

/*
 * Builds the lock-screen view and keeps its status indicators and notification list up to date. A
 * static factory stores the context, the parent group and the inflated instance in static fields.
 * onFinishInflate then wires the sliding panels, the control pager, the shimmer hint and the
 * camera shortcut, and registers receivers and a signal listener that redraw the battery,
 * charging, Wi-Fi, Bluetooth and carrier views. openLayout attaches the view to the parent,
 * closeLayout detaches it, and destroyLayout undoes the registrations made during inflation.
 * Notification lists arrive by broadcast, replace the shared model list, and feed one adapter that
 * both grids show.
 */
package com.ralrivio.lockscreen.app.layouts;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.ralrivio.lockscreen.app.R;
import com.ralrivio.lockscreen.app.adapters.ControlIOSAdapter;
import com.ralrivio.lockscreen.app.adapters.GridViewAdapter;
import com.ralrivio.lockscreen.app.callbacks.BlurCallBacks;
import com.ralrivio.lockscreen.app.configs.StaticMethod;
import com.ralrivio.lockscreen.app.customviews.BlurringViewiLockScreen;
import com.ralrivio.lockscreen.app.customviews.VerticalViewPager;
import com.ralrivio.lockscreen.app.libs.ToolbarPanelLayout;
import com.ralrivio.lockscreen.app.libs.ToolbarPanelListener;
import com.ralrivio.lockscreen.app.models.Model;
import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;
import com.ralrivio.lockscreen.app.ultils.ControllOrStartSystemActivity;
import com.ralrivio.lockscreen.app.ultils.SharedPreferencesUtil;
import com.ralrivio.lockscreen.app.ultils.Utility;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout used for the lock landspace
 */
public class LockScreenLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Set by getLayoutFromXml before inflation; onFinishInflate reads it to register receivers and
	 * build adapters, so an instance inflated any other way finds it null or left from an earlier
	 * call.
	 */
	public static Context mContext;
	/**
	 * Replaced by each notification list result; the remove callback indexes into it, so it must
	 * stay in step with the rows the adapter shows.
	 */
	private List<Model> mModelList;

	/**
	 * Latest instance made by getLayoutFromXml and returned by getInstance; null until that
	 * factory has run once.
	 */
	public static LockScreenLayout mLayoutLockScreen;
	/**
	 * Parent that openLayout adds this view to and closeLayout removes it from; inflation uses it
	 * only for layout params.
	 */
	public static ViewGroup mViewGroup;

	private GridView gridViewNotification;
	private ShimmerTextView stvLayoutUnlock;

	private Shimmer shimmer;
	public SlidingUpPanelLayout mSlidingUpPanel;
	private ToolbarPanelLayout toolbarPanelLayout;
	private VerticalViewPager slide_up_viewpager;
	private ControlIOSAdapter ControlAdapter;
	private ImageView unlock_slideup;
	private ImageView img_layout_unlock_camera;
	private GridViewAdapter notiAdapter;

	private GridView grid_notification_statusbar;
	private ImageView ic_arrow;
	private RelativeLayout rlt_slide_camera;

	/**
	 * Static, so each inflation overwrites it and it always points at the newest instance's view.
	 */
	public static BlurringViewiLockScreen blurring_view_inoty;
	public static Camera camera;

	public LockScreenLayout(Context context) {
		super(context);

	}

	public LockScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockScreenLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The statics are assigned before inflate because inflate calls onFinishInflate before it
	 * returns, and that method already needs mContext.
	 */
	public static LockScreenLayout getLayoutFromXml(Context mContext, ViewGroup mViewGroup) {
		LockScreenLayout.mContext = mContext;
		LockScreenLayout.mViewGroup = mViewGroup;
		// attachToRoot is false, so nothing is shown until openLayout adds the view to mViewGroup.
		mLayoutLockScreen = (LockScreenLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_lockscreen, mViewGroup, false);

		return mLayoutLockScreen;
	}

	public static LockScreenLayout getInstance() {
		return mLayoutLockScreen;
	}

	private NotificationReceiver nReceiver;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
		gridViewNotification = (GridView) findViewById(R.id.gridViewNotification);
		stvLayoutUnlock = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
		toolbarPanelLayout = (ToolbarPanelLayout) findViewById(R.id.sliding_down_toolbar_layout);

		unlock_slideup = (ImageView) findViewById(R.id.img_layout_unlock_slideup);
		grid_notification_statusbar = (GridView) findViewById(R.id.grid_notification_statusbar);
		rlt_slide_camera = (RelativeLayout) findViewById(R.id.rlt_slide_camera);
		blurring_view_inoty = (BlurringViewiLockScreen) findViewById(R.id.blurring_view_inoty);

		slide_up_viewpager = (VerticalViewPager) findViewById(R.id.slide_up_viewpager);
		img_layout_unlock_camera = (ImageView) findViewById(R.id.img_layout_unlock_camera);

		// The vertical pager shows the control pages from ControlIOSAdapter and starts on the
		// first page.
		ControlAdapter = new ControlIOSAdapter(mContext);
		slide_up_viewpager.setAdapter(ControlAdapter);
		slide_up_viewpager.setCurrentItem(0);

		ic_arrow = (ImageView) findViewById(R.id.img_arrow);
		ic_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Log.d("Sliding", "onOpened");
			}
		});

		unlock_slideup.setOnClickListener(this);
		img_layout_unlock_camera.setOnClickListener(this);

		// The hint text shimmer sweeps every 2000 ms and starts at once, before the layout is
		// shown.
		shimmer = new Shimmer();
		shimmer.setDuration(2000);
		shimmer.start(stvLayoutUnlock);

		// Same view as ic_arrow (same id); the toolbar listener below restyles it as the panel
		// moves.
		img_arrow = (ImageView) findViewById(R.id.img_arrow);

		toolbarPanelLayout.setToolbarPanelListener(new ToolbarPanelListener() {

			@Override
			public void onPanelSlide(ImageView toolbar, View panelView, float slideOffset) {
				img_arrow.setBackgroundColor(Color.parseColor("#8d000000"));
			}

			@Override
			public void onPanelOpened(ImageView toolbar, View panelView) {
				img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_slide));

				// Depends on GenneralLockScreenService.getInstance() being non-null. With soft
				// keys the bottom margin becomes 100 dp, and onPanelClosed does not reset it, so
				// the raised position stays after the first opening.
				if (Utility.hasSoftKeys(mContext, GenneralLockScreenService.getInstance().mWindowManager)) {
					RelativeLayout.LayoutParams paramBtnArrow = (RelativeLayout.LayoutParams) img_arrow.getLayoutParams();
					paramBtnArrow.bottomMargin = (int) Utility.dipToPx(mContext, 100);
					img_arrow.setLayoutParams(paramBtnArrow);
				}
				img_arrow.setBackgroundColor(Color.parseColor("#8d000000"));

			}

			@Override
			public void onPanelClosed(ImageView toolbar, View panelView) {
				// On close the arrow gets the slide-up icon back and its background becomes
				// transparent again.
				img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_slideup));
				img_arrow.setBackgroundColor(Color.TRANSPARENT);

			}
		});

		// Private "SAVE" preferences; setNameMobi reads the MOBINAME entry from them.
		sharedPreferences = mContext.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
		tv_mobi = (TextView) findViewById(R.id.tv_mobi_noti);
		tv_batter = (TextView) findViewById(R.id.tv_batter_noti);
		img_wifi = (ImageView) findViewById(R.id.img_wifi_noti);
		img_bluetooth = (ImageView) findViewById(R.id.img_bluetooth_noti);
		img_charging = (ImageView) findViewById(R.id.img_charging_noti);
		img_batter = (ImageView) findViewById(R.id.img_batter_noti);
		ln_battery = (LinearLayout) findViewById(R.id.ln_battery_noti);
		img_batt1 = (ImageView) findViewById(R.id.img_batt1_noti);
		img_batt2 = (ImageView) findViewById(R.id.img_batt2_noti);
		img_batt3 = (ImageView) findViewById(R.id.img_batt3_noti);
		img_batt4 = (ImageView) findViewById(R.id.img_batt4_noti);
		// Registered once the views they write are found: a sticky broadcast may reach a receiver as
		// it registers.
		mContext.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		mContext.registerReceiver(ChargingOnReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		mContext.registerReceiver(ChargingOffReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		// One filter carries both connectivity and Wi-Fi state actions, so StrengthWifi redraws on
		// either change.
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		mContext.registerReceiver(StrengthWifi, new IntentFilter(localIntentFilter));
		mContext.registerReceiver(mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		// Called only after the views they write have been found; getSignalStrengths also starts
		// the listener that destroyLayout stops.
		setNameMobi();
		getSignalStrengths();

		// Plug in and unplug broadcasts fire only on change, so the current charging state is read
		// once here to set the starting icons.
		if (isPhonePluggedIn(mContext)) {
			img_charging.setVisibility(View.VISIBLE);
			img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill_charging));
		}

		// The secure setting lists the enabled notification listeners; when it lacks this package,
		// no receiver is made, nReceiver stays null and destroyLayout skips it.
		String notificationListenerString = Settings.Secure.getString(mContext.getContentResolver(), "enabled_notification_listeners");

		if (notificationListenerString != null && notificationListenerString.contains(mContext.getPackageName())) {
			nReceiver = new NotificationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
			// From API 33 the flag keeps other apps from delivering this action to the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(nReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(nReceiver, filter);
			}

			// The "list" request is sent only after the receiver is registered, so the reply can
			// reach it; setPackage limits delivery to this app.
			Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
			i.setPackage(mContext.getPackageName());
			i.putExtra("command", "list");
			mContext.sendBroadcast(i);
		}
		// Only a stored "Camera" value of "Yes", in any case, shows the icon; INVISIBLE still
		// keeps its space in the layout.
		if (SharedPreferencesUtil.getpreferences(mContext, "Camera").equalsIgnoreCase("Yes")) {
			img_layout_unlock_camera.setVisibility(View.VISIBLE);

		} else {
			img_layout_unlock_camera.setVisibility(View.INVISIBLE);
		}
		// A view holds a single click listener, so this one takes the place of the listener set to
		// this earlier.
		img_layout_unlock_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An existing activity instance is reused; otherwise the activity is started with
				// NEW_TASK, which is required because mContext need not be an Activity.
				if (ControllOrStartSystemActivity.getInstance() != null) {
					ControllOrStartSystemActivity.getInstance().buildCamera();
				} else {

					Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("key_start", "camera");
					mContext.startActivity(intent);

				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the slide-up image still routes here, and its case does nothing.
		switch (v.getId()) {
		case R.id.img_layout_unlock_slideup:

			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Open layout
	 */
	public void openLayout() {
		// The margins are set to fixed values, not added to, so repeated opens on soft-key devices
		// do not stack them (43 dp for the camera row, 75 dp for the hint).
		if (StaticMethod.hasSoftKeys(mContext, GenneralLockScreenService.getInstance().mWindowManager)) {
			RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) rlt_slide_camera.getLayoutParams();
			param2.bottomMargin = (int) Utility.dipToPx(mContext, 43);
			rlt_slide_camera.setLayoutParams(param2);

			RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) stvLayoutUnlock.getLayoutParams();
			param3.bottomMargin = (int) Utility.dipToPx(mContext, 75);
			stvLayoutUnlock.setLayoutParams(param3);
		}
		// addView throws if the view already has a parent, so openLayout must not be called again
		// before closeLayout.
		mViewGroup.addView(this);
		requestFocus();
		requestLayout();

		// A stored "name" of "0" selects the default unlock hint; any other value is shown as the
		// hint text.
		if (SharedPreferencesUtil.getpreferences(mContext, "name").equalsIgnoreCase("0")) {
			stvLayoutUnlock.setText(getResources().getString(R.string.press_home_to_unlock));

		} else {
			stvLayoutUnlock.setText(SharedPreferencesUtil.getpreferences(mContext, "name"));
		}

	}

	/**
	 * Removing the view leaves every receiver and the signal listener running; only destroyLayout
	 * stops them.
	 */
	public void closeLayout() {
		mViewGroup.removeView(this);

		clearFocus();
	}

	/**
	 * Stops the receivers and the signal listener that onFinishInflate started.
	 */
	public void destroyLayout() {
		// getContext() is the inflation context, which is the mContext this instance registered
		// with. LISTEN_NONE stops the signal callbacks.
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		getContext().unregisterReceiver(mBatInfoReceiver);
		getContext().unregisterReceiver(ChargingOnReceiver);
		getContext().unregisterReceiver(ChargingOffReceiver);
		getContext().unregisterReceiver(StrengthWifi);
		getContext().unregisterReceiver(mReceiverBlutooth);
		if (nReceiver != null) {
			getContext().unregisterReceiver(nReceiver);
		}
	}

	private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent arg1) {
			String action = arg1.getAction();
			// Only the final ON and OFF states change the icon; the turning states and the ERROR
			// default leave it as it is.
			if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = arg1.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
					case BluetoothAdapter.STATE_OFF:
						img_bluetooth.setVisibility(View.GONE);
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						break;
					case BluetoothAdapter.STATE_ON:
						img_bluetooth.setVisibility(View.VISIBLE);

						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						break;
				}
			}
		}
	};
	private TextView tv_mobi;
	private TextView tv_batter;
	private ImageView img_wifi;
	private ImageView img_bluetooth;
	private ImageView img_charging;
	private ImageView img_batter;
	private SharedPreferences sharedPreferences;
	private LinearLayout ln_battery;
	private ImageView img_batt1;
	private ImageView img_batt2;
	private ImageView img_batt3;
	private ImageView img_batt4;
	private ImageView img_arrow;
	private boolean checkState = false;

	private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0,
				Intent arg1) {
			// The charging receivers toggle only the plug icon; the battery image stays as
			// mBatInfoReceiver last drew it.
			img_charging.setVisibility(View.VISIBLE);
		}
	};
	private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0,
				Intent arg1) {
			img_charging.setVisibility(View.INVISIBLE);

		}
	};

	private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0,
				Intent arg1) {
			// When Wi-Fi is enabled, the scan results are searched for the entry whose BSSID
			// matches the current connection, and that entry's signal picks the icon.
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				img_wifi.setVisibility(View.VISIBLE);
				List<ScanResult> results = wifi.getScanResults();
				for (ScanResult result : results) {
					if (result.BSSID.equals(wifi.getConnectionInfo().getBSSID())) {
						// Five levels, 0 to 4, make 0, 25, 50, 75 or 100 percent.
						int level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
						try {
							// Example: level 3 gives 75, which shows wifi_black_2. Level 0 gives
							// 0, matches no branch and leaves the last icon in place.
							int percentage = level * 100 / 4;
							if (percentage >= 100) {
								img_wifi.setImageResource(R.drawable.wifi_black_3);
							} else if (percentage >= 75) {
								img_wifi.setImageResource(R.drawable.wifi_black_2);
							} else if (percentage >= 50) {
								img_wifi.setImageResource(R.drawable.wifi_black_1);
							} else if (percentage >= 25) {
								img_wifi.setImageResource(R.drawable.wifi_black_0);
							}
						} catch (ArithmeticException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				img_wifi.setVisibility(View.GONE);
			}
		}
	};

	private void setNameMobi() {
		// The stored MOBINAME falls back to the carrier name. An empty stored name with a known
		// carrier shows the carrier, an empty carrier shows no_sim, and anything else shows the
		// stored name.
		String mobileName = sharedPreferences.getString("MOBINAME", Utility.getGSMMobile(mContext));
		if (mobileName.equalsIgnoreCase("") && !Utility.getGSMMobile(mContext).equalsIgnoreCase("")) {
			tv_mobi.setText("" + Utility.getGSMMobile(mContext));
		} else if (Utility.getGSMMobile(mContext).equalsIgnoreCase("")) {
			tv_mobi.setText(getResources().getString(R.string.no_sim));
		} else {
			tv_mobi.setText("" + mobileName);
		}

	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0,
				Intent intent) {
			// The level is read without EXTRA_SCALE, so it is treated as a percent (0 when
			// missing).
			int level = intent.getIntExtra("level", 0);
			tv_batter.setText(level + "%");

			// Buckets are ten points wide. For example, 47 shows pin_50percent, 95 shows
			// pin_90percent and exactly 100 shows battery_fill; values above 100 match no branch
			// and keep the old image.
			if (level >= 0 && level < 5) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_5percent));
			} else if (level >= 5 && level < 10) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_10percent));
			} else if (level >= 10 && level < 20) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_20percent));
			} else if (level >= 20 && level < 30) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_30percent));
			} else if (level >= 30 && level < 40) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_40percent));
			} else if (level >= 40 && level < 50) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_50percent));
			} else if (level >= 50 && level < 60) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_60percent));
			} else if (level >= 60 && level < 70) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_70percent));
			} else if (level >= 70 && level < 80) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_80percent));
			} else if (level >= 80 && level < 90) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_90percent));
			} else if (level >= 90 && level < 100) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_90percent));
			} else if (level == 100) {
				img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill));
			}
		}
	};

	private MyPhoneStateListener MyListener;
	private TelephonyManager Tel;
	private BlurCallBacks blurCallBacks;
	private ImageView img_dropdown;

	/**
	 * Registered once per inflation; destroyLayout passes LISTEN_NONE with this same listener to
	 * stop it.
	 */
	private void getSignalStrengths() {
		MyListener = new MyPhoneStateListener();
		Tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			// GSM strength is in ASU. 0 hides all bars, 1–5 shows one, 6–10 two and 11–15 three.
			// Anything higher shows four, so 12 gives three bars and 20 gives four.
			if (signalStrength.getGsmSignalStrength() == 0) {
				img_batt1.setVisibility(View.GONE);
				img_batt2.setVisibility(View.GONE);
				img_batt3.setVisibility(View.GONE);
				img_batt4.setVisibility(View.GONE);

			} else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {
				img_batt1.setVisibility(View.VISIBLE);
				img_batt2.setVisibility(View.GONE);
				img_batt3.setVisibility(View.GONE);
				img_batt4.setVisibility(View.GONE);
			} else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {
				img_batt1.setVisibility(View.VISIBLE);
				img_batt2.setVisibility(View.VISIBLE);
				img_batt3.setVisibility(View.GONE);
				img_batt4.setVisibility(View.GONE);
			} else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
				img_batt1.setVisibility(View.VISIBLE);
				img_batt2.setVisibility(View.VISIBLE);
				img_batt3.setVisibility(View.VISIBLE);
				img_batt4.setVisibility(View.GONE);
			} else {
				img_batt1.setVisibility(View.VISIBLE);
				img_batt2.setVisibility(View.VISIBLE);
				img_batt3.setVisibility(View.VISIBLE);
				img_batt4.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * A null receiver only returns the sticky battery intent without registering anything.
	 * Charging is true when the status says charging or the plug is USB or AC; other plug types
	 * count only through the status.
	 */
	private boolean isPhonePluggedIn(Context context) {
		boolean charging = false;

		final Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean batteryCharge = status == BatteryManager.BATTERY_STATUS_CHARGING;

		int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

		if (batteryCharge)
			charging = true;
		if (usbCharge)
			charging = true;
		if (acCharge)
			charging = true;

		return charging;
	}

	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			// The commands sent to NotificationListener share this action; only its list result
			// carries "seri", and a command must not wipe the list that the rows remove from.
			if (intent.hasExtra("seri")) {
				new AsyncGetNotificationBroadcast().execute(intent);
			}
		}

		/**
		 * onPreExecute runs on the main thread and sets an empty list. doInBackground then swaps
		 * in the deserialized list, so a thrown exception leaves the list empty, while a missing
		 * extra leaves it null.
		 */
		class AsyncGetNotificationBroadcast extends AsyncTask<Intent, Void, Void> {
			@Override
			protected void onPreExecute() {
				mModelList = new ArrayList<Model>();

				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Intent... params) {
				try {
					Intent intent = params[0];
					mModelList = (ArrayList<Model>) intent.getSerializableExtra("seri");

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				// A new adapter is built per list and shared by both grids, so removing a row
				// updates the two views together.
				if (mModelList != null) {

					notiAdapter = new GridViewAdapter(mContext, mModelList, new GridViewAdapter.RemoveNoti() {

						@Override
						public void Remove(int index) {

							// The index must lie inside mModelList. The clear command carries the
							// package, the tag and an id, and the local row is removed only after
							// the broadcast is sent.
							if (mModelList != null && mModelList.size() != 0) {

								Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
								i.setPackage(mContext.getPackageName());
								i.putExtra("command", "clearnoti");
								Log.d("GridViewAdapter", "remove:index " + index);
								Log.d("GridViewAdapter", "remove:size:  " + mModelList.size());
								Log.d("GridViewAdapter", "remove:getPakage " + mModelList.get(index).getPakage());
								i.putExtra("packagerNoti", "" + mModelList.get(index).getPakage());
								i.putExtra("tagNoti", "" + mModelList.get(index).getTagNoty());
								// Below Lollipop the integer notification id is sent; from
								// Lollipop on the notification key is sent under the same extra
								// name.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
									i.putExtra("idNotyRemove", mModelList.get(index).getIdNoty());
								} else {
									i.putExtra("idNotyRemove", mModelList.get(index).getKeyNoty());
								}

								mContext.sendBroadcast(i);
								mModelList.remove(index);
								notiAdapter.notifyDataSetChanged();
								// After the removal the adapter is put back in Multiple swipe mode
								// and the grid's selection is cleared.
								notiAdapter.setMode(Attributes.Mode.Multiple);
								gridViewNotification.setSelected(false);
							}

						}
					});
					gridViewNotification.setAdapter(notiAdapter);
					grid_notification_statusbar.setAdapter(notiAdapter);

				}

			}
		}

	}
}

/*
 * Shows a full-screen pager of wallpapers with a lock-screen style time and date over it, and
 * reports the user's choice back to the launching screen. setContentView triggers
 * onContentChanged, which binds the views and click listeners. After that, onCreate reads the
 * "position" extra and setupData fills the pager. Page changes keep mPos current. InitDataTask
 * computes the time, AM/PM and date strings off the main thread and applies them when it finishes.
 * Cancel finishes with result 11. Choosing a wallpaper saves wallpapers.get(mPos) under "imageid"
 * and finishes with result 10.
 */
package com.ralrivio.lockscreen.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrivio.lockscreen.app.adapters.ShowWallViewPagerAdapter;
import com.ralrivio.lockscreen.app.customviews.TextViewFontIOS;
import com.ralrivio.lockscreen.app.ultils.SharedPreferencesUtil;
import com.ralrivio.lockscreen.app.ultils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowWallpagerActivity extends Activity implements View.OnClickListener {
    /**
     * Comes from Utility.getWallpapers(). One of its elements is what gets saved under "imageid".
     */
    private List<String> wallpapers;
    private Typeface boldFont;
    /**
     * Starts from the "position" extra (0 when it is absent) and then follows onPageSelected. It
     * must stay a valid index into wallpapers for the save in onClick.
     */
    private int mPos;
    private ShowWallViewPagerAdapter mSelectWallViewPagerAdapter;
    private Typeface normalFont;
    private TextViewFontIOS tv_cancel;
    private TextViewFontIOS tv_wallpager;
    private ViewPager vpgActivitySelectwallpaper;
    private TextView txvActivitySelectwallpaperTime;
    private TextView txvActivitySelectwallpaperDay;
    private TextView txvActivitySelectwallpaperAm;
    /**
     * These display strings are written by InitDataTask on its background thread and read when its
     * onPostExecute runs on the main thread.
     */
    private String dayOfMonth;
    private String hourText;
    private String weekInMonthText;
    private String timeText;
    private String amPmText;
    private String monthText;
    private String weekdayText;

    /**
     * Needs the views bound in onContentChanged and mPos already read from the intent. onCreate
     * keeps that order by calling this after setContentView.
     */
    private void setupData() {
        this.wallpapers = Utility.getWallpapers();
        this.mSelectWallViewPagerAdapter = new ShowWallViewPagerAdapter(this, this.wallpapers);
        this.vpgActivitySelectwallpaper.setAdapter(this.mSelectWallViewPagerAdapter);
        // mPos must already hold the "position" extra here, and it indexes wallpapers when the
        // selection is saved.
        this.vpgActivitySelectwallpaper.setCurrentItem(this.mPos);
        this.vpgActivitySelectwallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                ShowWallpagerActivity.this.mPos = position;
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.normalFont = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
        this.boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");
        // A stored "name" of "0" means none is set, so the unlock hint is shown. In both cases
        // this text lasts only until InitDataTask finishes, because every branch of its update
        // replaces it with the date.
        if (SharedPreferencesUtil.getpreferences(this, "name").equalsIgnoreCase("0")) {
            this.txvActivitySelectwallpaperDay.setText(getResources().getString(R.string.press_home_to_unlock));
        } else {
            this.txvActivitySelectwallpaperDay.setText(SharedPreferencesUtil.getpreferences(this, "name"));
        }
        new InitDataTask().execute();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be turned off before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar, so the preview fills the whole screen like the
        // lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_wallpager_activity);
        // Defaults to the first wallpaper when the caller passes no "position".
        this.mPos = getIntent().getIntExtra("position", 0);
        setupData();
    }

    @Override // android.app.Activity
    public void onContentChanged() {
        // Called from setContentView, so these lookups finish before onCreate reaches setupData. A
        // layout without these ids leads to a NullPointerException when the listeners are set.
        super.onContentChanged();
        this.vpgActivitySelectwallpaper = (ViewPager) findViewById(R.id.vpg_activity_selectwallpaper);
        this.txvActivitySelectwallpaperTime = (TextView) findViewById(R.id.txv_activity_selectwallpaper_time);
        this.txvActivitySelectwallpaperDay = (TextView) findViewById(R.id.txv_activity_selectwallpaper_day);
        this.txvActivitySelectwallpaperAm = (TextView) findViewById(R.id.txv_activity_selectwallpaper_am);
        this.tv_cancel = (TextViewFontIOS) findViewById(R.id.tv_cancel);
        this.tv_wallpager = (TextViewFontIOS) findViewById(R.id.tv_wallpager);
        this.tv_cancel.setOnClickListener(this);
        this.tv_wallpager.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == this.tv_cancel) {
            // Result codes are 11 for cancel and 10 for set. Both return the launching intent, so
            // the caller tells the outcomes apart only by the code.
            setResult(11, getIntent());
            finish();
        } else if (v == this.tv_wallpager) {
            SharedPreferencesUtil.savePreferences(this, "imageid", this.wallpapers.get(this.mPos));
            setResult(10, getIntent());
            finish();
        }
    }

    public static void addStateSound(Context context, boolean b) {
        // Stores the flag under "onsound" in the "dovui" preferences with a synchronous commit.
        // InitDataTask calls this with true on every run.
        SharedPreferences pref = context.getSharedPreferences("dovui", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("onsound", b);
        editor.commit();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Works out the display strings on a background thread, then writes them into the views in
     * onPostExecute.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {
        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(Void... params) {
            ShowWallpagerActivity.this.normalFont = Typeface.createFromAsset(ShowWallpagerActivity.this.getAssets(), "fonts/normal-font.ttf");
            ShowWallpagerActivity.this.boldFont = Typeface.createFromAsset(ShowWallpagerActivity.this.getAssets(), "fonts/bold-font.ttf");
            Calendar calendar = Calendar.getInstance();
            int dayOfWeekInMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            int hour12 = calendar.get(Calendar.HOUR);
            // The day of the month is not padded, so the 5th gives "5", which the date line later
            // shows as, for example, "Monday, March 5".
            ShowWallpagerActivity.this.dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            ShowWallpagerActivity.this.weekInMonthText = String.valueOf(dayOfWeekInMonth);
            ShowWallpagerActivity.this.hourText = String.valueOf(hour12);
            Date nowAng = new Date();
            // The 12-hour "h:mm" plus "a" is the default. A "TimeFormat" of "No" switches to
            // "H:mm" with no AM/PM: 14:05 shows "14:05" instead of "2:05" "PM", and 00:30 shows
            // "0:30".
            SimpleDateFormat defaultFormatAng = new SimpleDateFormat("h:mm");
            ShowWallpagerActivity.this.timeText = defaultFormatAng.format(nowAng);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a");
            ShowWallpagerActivity.this.amPmText = simpleDateFormat.format(nowAng);
            // "Yes" recomputes the same 12-hour pair as the default above. Any value other than
            // "Yes" or "No" keeps that default.
            if (SharedPreferencesUtil.getpreferences(ShowWallpagerActivity.this, "TimeFormat").equalsIgnoreCase("Yes")) {
                Date now = new Date();
                SimpleDateFormat defaultFormat = new SimpleDateFormat("h:mm");
                ShowWallpagerActivity.this.timeText = defaultFormat.format(now);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
                ShowWallpagerActivity.this.amPmText = amPmFormat.format(now);
            }
            if (SharedPreferencesUtil.getpreferences(ShowWallpagerActivity.this, "TimeFormat").equalsIgnoreCase("No")) {
                Date now = new Date();
                SimpleDateFormat defaultFormat = new SimpleDateFormat("H:mm");
                ShowWallpagerActivity.this.timeText = defaultFormat.format(now);
                ShowWallpagerActivity.this.amPmText = "";
            }
            // Four or more M's give the full month name in the default locale, for example
            // "March", and the seven extra M's add no padding.
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMMMMMM");
            ShowWallpagerActivity.this.monthText = monthFormat.format(calendar.getTime());
            // "EEEE" gives the full weekday name in the default locale, for example "Monday".
            SimpleDateFormat defaultFormatWD = new SimpleDateFormat("EEEE");
            ShowWallpagerActivity.this.weekdayText = defaultFormatWD.format(new Date());
            ShowWallpagerActivity.addStateSound(ShowWallpagerActivity.this, true);
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the Handler is bound to the main looper.
            // The inner Runnable's run() is called directly, with no thread started, so the view
            // updates run on the main thread inside the posted task.
            new Handler().post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    new Thread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            ShowWallpagerActivity.this.txvActivitySelectwallpaperTime.setTypeface(ShowWallpagerActivity.this.normalFont);
                            // Vietnamese puts the day before the month ("weekday, day month"), and
                            // other languages use "weekday, month day". The bold font is applied
                            // only in the non-Vietnamese branch.
                            boolean isLang = Locale.getDefault().getLanguage().equals("vi");
                            ShowWallpagerActivity.this.txvActivitySelectwallpaperTime.setText(ShowWallpagerActivity.this.timeText);
                            ShowWallpagerActivity.this.txvActivitySelectwallpaperAm.setText(ShowWallpagerActivity.this.amPmText);
                            if (!isLang) {
                                String formattedDateLangEN = ShowWallpagerActivity.this.weekdayText + ", " + ShowWallpagerActivity.this.monthText + " " + ShowWallpagerActivity.this.dayOfMonth;
                                ShowWallpagerActivity.this.txvActivitySelectwallpaperDay.setText(formattedDateLangEN);
                                ShowWallpagerActivity.this.txvActivitySelectwallpaperDay.setTypeface(ShowWallpagerActivity.this.boldFont);
                                return;
                            }
                            String formattedDateLangVI = ShowWallpagerActivity.this.weekdayText + ", " + ShowWallpagerActivity.this.dayOfMonth + " " + ShowWallpagerActivity.this.monthText;
                            ShowWallpagerActivity.this.txvActivitySelectwallpaperDay.setText(formattedDateLangVI);
                        }
                    }).run();
                }
            });
        }
    }
}

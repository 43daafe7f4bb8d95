/*
 * Sets up the start screen: it shows its layout and gives the two buttons click listeners, each
 * built with this activity.
 */
package com.lib.rose.hopeso;

import android.app.Activity;
import android.os.Bundle;

import com.ralrivio.lockscreen.app.R;

public class MainActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_action_bar_title_item);
        findViewById(R.id.show_lock_screen).setOnClickListener(new ShowLockScreenClickListener(this));
        findViewById(R.id.choose_wallpaper).setOnClickListener(new ChooseWallpaperClickListener(this));
    }
}

/*
 * Click handler that starts the wallpaper picker activity, using the MainActivity it was given
 * both as the intent's context and as the starter.
 */
package com.lib.rose.hopeso;

import android.content.Intent;
import android.view.View;

import com.ralrivio.lockscreen.app.ShowWallpagerActivity;

/**
 * Launcher entry that opens the wallpaper picker.
 */
class ChooseWallpaperClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ChooseWallpaperClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ShowWallpagerActivity.class));
    }
}

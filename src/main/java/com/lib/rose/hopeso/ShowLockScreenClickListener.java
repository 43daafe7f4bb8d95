/*
 * Click handler that starts GenneralLockScreenService through the MainActivity it was given; each
 * click sends one more start command, and each start command asks the service to show its lock
 * window.
 */
package com.lib.rose.hopeso;

import android.content.Intent;
import android.view.View;

import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;

/**
 * Launcher entry that starts the lock screen service, which shows the lock screen.
 */
class ShowLockScreenClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ShowLockScreenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startService(new Intent(activity, GenneralLockScreenService.class));
    }
}

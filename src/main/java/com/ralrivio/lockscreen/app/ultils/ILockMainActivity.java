/*
 * Activity that records itself in a static field from creation until destruction, so other code
 * can reach it and close it through onFinish.
 */
package com.ralrivio.lockscreen.app.ultils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that stands under the lock while it shows; unlocking finishes it.
 */
public class ILockMainActivity extends Activity {
    private static ILockMainActivity instance;

    public static ILockMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void onFinish() {
        finish();
    }
}

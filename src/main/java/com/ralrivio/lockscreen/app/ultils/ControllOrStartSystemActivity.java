/*
 * Activity that, when launched with the camera request, hides the lock through the running lock
 * service and then starts the system camera. Its static instance stays set until the activity is
 * destroyed.
 */
package com.ralrivio.lockscreen.app.ultils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;

/**
 * Starts system screens from the lock: with extra "key_start" "camera" it takes the lock away and
 * opens the still-image camera.
 */
public class ControllOrStartSystemActivity extends Activity {
    private static ControllOrStartSystemActivity instance;

    public static ControllOrStartSystemActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Comparing from the literal's side means a missing extra, which gives null, does not
        // throw.
        if ("camera".equals(getIntent().getStringExtra("key_start"))) {
            buildCamera();
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void buildCamera() {
        // Requires the lock service to be running, since getInstance returns null otherwise.
        GenneralLockScreenService.getInstance().visibleLock(false);
        startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
}

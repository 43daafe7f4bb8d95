/*
 * Vibrates the device once, for 100 milliseconds, through the system vibrator service.
 */
package com.ralrivio.lockscreen.app.ultils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtil {

    public static void runVibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}

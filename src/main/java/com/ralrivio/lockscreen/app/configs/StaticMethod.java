/*
 * Static entry point that passes the soft-key check, with the same context and window manager,
 * straight to Utility.hasSoftKeys.
 */
package com.ralrivio.lockscreen.app.configs;

import android.content.Context;
import android.view.WindowManager;

import com.ralrivio.lockscreen.app.ultils.Utility;

public class StaticMethod {

    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        return Utility.hasSoftKeys(context, windowManager);
    }
}

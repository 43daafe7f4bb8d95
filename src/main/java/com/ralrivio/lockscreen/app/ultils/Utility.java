/*
 * Stateless static helpers, each reading a system service or the resources of the context it is
 * given.
 */
package com.ralrivio.lockscreen.app.ultils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

public class Utility {

    /**
     * Names of the wallpaper drawables shipped in res/drawable.
     */
    public static List<String> getWallpapers() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove names.
        return Arrays.asList("wallpaper1", "wallpaper2", "wallpaper3");
    }

    /**
     * True when the display's real size exceeds the size left to apps, which is what on-screen
     * navigation keys take.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        // getRealMetrics measures the whole display, while getMetrics measures only the part left
        // to apps.
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Example: a real size of 1080x1920 against a usable 1080x1794 gives true; equal sizes
        // give false.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    public static float dipToPx(Context context, float dip) {
        // Scales by the display density: 10 dip at density 3.0 gives 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * The network operator's name, "" when there is none.
     */
    public static String getGSMMobile(Context context) {
        String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        return name == null ? "" : name;
    }
}

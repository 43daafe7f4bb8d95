/*
 * A plain View that does no drawing of its own and has only the constructor layout inflation calls
 * with attributes.
 */
package com.ralrivio.lockscreen.app.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The backdrop of the pull-down panel; the layout gives its colour.
 */
public class BlurringViewiLockScreen extends View {

    public BlurringViewiLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * TextView that replaces its typeface right after construction.
 */
package com.ralrivio.lockscreen.app.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font, fonts/normal-font.ttf.
 */
public class TextViewFontIOS extends TextView {

    public TextViewFontIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font file is read from assets again for every instance created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/normal-font.ttf"));
    }
}

/*
 * Callbacks from ToolbarPanelLayout: every move with its 0-to-1 offset, then opened or closed once
 * a settle stops at an end.
 */
package com.ralrivio.lockscreen.app.libs;

import android.view.View;
import android.widget.ImageView;

/**
 * Told of the moves of a ToolbarPanelLayout's panel.
 */
public interface ToolbarPanelListener {

    void onPanelSlide(ImageView toolbar, View panelView, float slideOffset);

    void onPanelOpened(ImageView toolbar, View panelView);

    void onPanelClosed(ImageView toolbar, View panelView);
}

package com.ralrivio.lockscreen.app.callbacks;

/**
 * Callback type of LockScreenLayout's blurCallBacks field.
 */
public interface BlurCallBacks {
}

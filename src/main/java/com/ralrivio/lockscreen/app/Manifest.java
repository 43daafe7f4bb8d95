/*
 * Holds the permission string that the notification command receiver requires of its senders.
 */
package com.ralrivio.lockscreen.app;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralrivio.lockscreen.app.permission.C2D_MESSAGE";
    }
}

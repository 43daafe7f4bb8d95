package com.ralrivio.lockscreen.app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GridViewAdapterTest {
    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;

    private static String ago(long millis) {
        return GridViewAdapter.getTimeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void timeAgoStepsAtItsBoundaries() {
        assertNull(GridViewAdapter.getTimeAgo(0));
        assertNull(GridViewAdapter.getTimeAgo(-5));
        assertNull(ago(-HOUR));
        assertEquals("just now", ago(59 * SECOND));
        assertEquals("a minute ago", ago(MINUTE));
        assertEquals("a minute ago", ago(119 * SECOND));
        assertEquals("2 minutes ago", ago(2 * MINUTE));
        assertEquals("49 minutes ago", ago(50 * MINUTE - SECOND));
        assertEquals("an hour ago", ago(50 * MINUTE));
        assertEquals("an hour ago", ago(90 * MINUTE - SECOND));
        assertEquals("1 hours ago", ago(90 * MINUTE));
        assertEquals("23 hours ago", ago(24 * HOUR - SECOND));
        assertEquals("yesterday", ago(24 * HOUR));
        assertEquals("yesterday", ago(48 * HOUR - SECOND));
        assertEquals("2 days ago", ago(48 * HOUR));
    }
}

/*
 * Tests GridViewAdapter in two ways: the text getTimeAgo gives on both sides of each step, and
 * whether binding a row again, or to another entry, leaves any trace of earlier content. The row
 * checks run on GridViewAdapter and GridViewServiceAdapter alike. ago gives the timestamp lying
 * millis before now.
 */
package com.ralrivio.lockscreen.app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.ralrivio.lockscreen.app.R;
import com.ralrivio.lockscreen.app.models.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewAdapterTest {
    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;

    private static String ago(long millis) {
        return GridViewAdapter.getTimeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void timeAgoStepsAtItsBoundaries() {
        // Zero, negative and future timestamps all give null.
        assertNull(GridViewAdapter.getTimeAgo(0));
        assertNull(GridViewAdapter.getTimeAgo(-5));
        assertNull(ago(-HOUR));
        // Each step is checked at its first value and one second short of the next: "just now"
        // under 1 min, "a minute ago" under 2 min, minutes under 50 min, "an hour ago" under 90
        // min, hours under 24 h, "yesterday" under 48 h, then days.
        assertEquals("just now", ago(59 * SECOND));
        assertEquals("a minute ago", ago(MINUTE));
        assertEquals("a minute ago", ago(119 * SECOND));
        assertEquals("2 minutes ago", ago(2 * MINUTE));
        assertEquals("49 minutes ago", ago(50 * MINUTE - SECOND));
        assertEquals("an hour ago", ago(50 * MINUTE));
        assertEquals("an hour ago", ago(90 * MINUTE - SECOND));
        // Hours are whole and truncated: 90 minutes reads "1 hours ago".
        assertEquals("1 hours ago", ago(90 * MINUTE));
        assertEquals("23 hours ago", ago(24 * HOUR - SECOND));
        assertEquals("yesterday", ago(24 * HOUR));
        assertEquals("yesterday", ago(48 * HOUR - SECOND));
        assertEquals("2 days ago", ago(48 * HOUR));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewEntry() {
        Context context = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.control_ios_page);
        // This entry supplies a RemoteViews and PNG icon bytes; the plain entry below has only a
        // name and a title.
        Model remote = new Model() {
            @Override
            public RemoteViews getRemoteView() {
                return views;
            }
        };
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        remote.setImaBitmap(icon.toByteArray());
        Model named = new Model();
        named.setName("Hello");
        named.setTitle("Chat");
        List<Model> models = List.of(remote, named);
        for (BaseSwipeAdapter adapter : List.of(new GridViewAdapter(context, models, null), new GridViewServiceAdapter(context, models, null))) {
            View row = adapter.getView(0, null, null);
            // Binding position 0 again into its own row still leaves one child in the container,
            // not two.
            adapter.getView(0, row, null);
            FrameLayout container = row.findViewById(R.id.container);
            assertEquals(1, container.getChildCount());

            // Reusing the row for the plain entry shows the name and text, hides the container and
            // clears the icon.
            adapter.getView(1, row, null);
            assertEquals(View.VISIBLE, row.findViewById(R.id.Itemname).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.text_content).getVisibility());
            assertEquals(View.GONE, container.getVisibility());
            assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
    }
}

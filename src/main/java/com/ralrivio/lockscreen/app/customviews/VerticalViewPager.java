/*
 * swapXY rewrites touch events in place, so any code that hands an event on after the pager has
 * seen it must swap it back first.
 */
package com.ralrivio.lockscreen.app.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages move up and down: each page is drawn a page height below the last, and
 * vertical touch moves are handed to the pager as horizontal ones.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the pager's own sideways offset and shifts the page by its height
                // instead, so the next page, at position 1, sits one full height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis onto the other in proportion to the view's size. On a 1080x1920 view, y
        // 480 becomes x 270 and x 0 becomes y 0.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // A second swap restores the original coordinates, so children still get the event
        // unchanged when the pager does not take it.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}

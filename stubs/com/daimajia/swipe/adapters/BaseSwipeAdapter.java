// Stand-in for BaseSwipeAdapter of the swipe library com.daimajia.swipe, which no registry here
// serves: a BaseAdapter whose rows hold a swipe layout. A swipe to the left on the layout's surface
// (its last child) slides the surface aside and uncovers what lies under it; a swipe back covers
// it again, and a tap still reaches the row.
package com.daimajia.swipe.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.util.Attributes;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    /**
     * Every row opens and closes on its own, which is the Multiple mode, the only one there is.
     */
    public void setMode(Attributes.Mode mode) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? generateView(position, parent) : convertView;
        ViewGroup swipeLayout = (ViewGroup) v.findViewById(getSwipeLayoutResourceId(position));
        View surface = swipeLayout.getChildAt(swipeLayout.getChildCount() - 1);
        // Each bind here sets the surface back to covering the row, so a recycled row always shows
        // closed. The library's adapter instead remembers which positions are open and reopens
        // them on bind.
        surface.setTranslationX(0);
        surface.setOnTouchListener(new SwipeTouchListener(swipeLayout));
        fillValues(position, v);
        return v;
    }

    /**
     * Moves the surface with a sideways drag, between covering the layout and standing aside by
     * the width of the view under it, then lets it settle at the nearer end.
     */
    private static class SwipeTouchListener implements View.OnTouchListener {
        private final ViewGroup swipeLayout;
        private final int touchSlop;
        private float downX;
        private float startTranslation;
        private boolean swiping;

        SwipeTouchListener(ViewGroup swipeLayout) {
            this.swipeLayout = swipeLayout;
            this.touchSlop = ViewConfiguration.get(swipeLayout.getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View surface, MotionEvent ev) {
            float open = -swipeLayout.getChildAt(0).getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    startTranslation = surface.getTranslationX();
                    swiping = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downX;
                    if (!swiping && Math.abs(dx) > touchSlop) {
                        swiping = true;
                        swipeLayout.getParent().requestDisallowInterceptTouchEvent(true);
                        // The surface saw the press begin: a cancel keeps it from turning into a tap.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        surface.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (swiping) {
                        surface.setTranslationX(Math.max(open, Math.min(0, startTranslation + dx)));
                    }
                    return swiping;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!swiping) {
                        return false;
                    }
                    surface.animate().translationX(surface.getTranslationX() < open / 2 ? open : 0);
                    return true;
                default:
                    return swiping;
            }
        }
    }
}

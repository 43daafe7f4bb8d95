/*
 * ViewDragHelper moves only the toolbar. Each move updates slideOffset, shifts the panel so its
 * bottom meets the toolbar's top, and tells the listener, which must be set before the first drag.
 * onLayout rebuilds both positions from slideOffset, so a relayout keeps what the drag did. After
 * release, the settle runnable steps the helper frame by frame until it goes idle, and the idle
 * state reports opened or closed.
 */
package com.ralrivio.lockscreen.app.libs;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A pull-down panel (the first child) with its toolbar, an ImageView (the second child) at the
 * panel's foot. Closed, only the toolbar shows, at the top; dragging the toolbar pulls the panel
 * down with it, and when let go it settles open or closed, whichever is nearer.
 */
public class ToolbarPanelLayout extends RelativeLayout {
    private final ViewDragHelper dragHelper;
    private View panel;
    private ImageView toolbar;
    private ToolbarPanelListener listener;
    private float slideOffset;

    public ToolbarPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position, so the layout must list the panel first and the toolbar,
        // an ImageView, second.
        panel = getChildAt(0);
        toolbar = (ImageView) getChildAt(1);
    }

    public void setToolbarPanelListener(ToolbarPanelListener listener) {
        this.listener = listener;
    }

    /**
     * How far the toolbar travels: open, the panel above it takes the rest of the height.
     */
    private int slideRange() {
        // Example: a 1920 px layout with a 120 px toolbar and no bottom margin gives 1800, which
        // is also the height the panel gets.
        return getMeasuredHeight() - toolbar.getMeasuredHeight() - ((LayoutParams) toolbar.getLayoutParams()).bottomMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure because slideRange needs the toolbar's measured height. The
        // panel is forced to exactly fill the space above an open toolbar.
        panel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(slideRange(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places only the two children, from slideOffset. A range of 1800 at 0.5 puts the
        // toolbar's top at 900 and the panel from -900 to 900; at 0 the panel lies wholly above
        // the top edge.
        int top = Math.round(slideRange() * slideOffset);
        panel.layout(0, top - panel.getMeasuredHeight(), panel.getMeasuredWidth(), top);
        toolbar.layout(0, top, toolbar.getMeasuredWidth(), top + toolbar.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches beside the toolbar go on to the views under this layout.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !dragHelper.isViewUnder(toolbar, (int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * Moves the released toolbar a frame further to where it settles, frame after frame.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(ToolbarPanelLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == toolbar;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper treat vertical moves of the toolbar past
            // the touch slop as a drag.
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(0, Math.min(top, slideRange()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = (float) top / slideRange();
            // Shifts the panel by the gap between its bottom and the toolbar's new top. With the
            // toolbar at 600 and the panel's bottom at 500, the panel moves down 100.
            panel.offsetTopAndBottom(top - panel.getBottom());
            listener.onPanelSlide(toolbar, panel, slideOffset);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Settles at whichever end is nearer, and an offset of exactly 0.5 opens. Example:
            // released at 0.62 with a range of 1800, it settles at 1800.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), slideOffset >= 0.5f ? slideRange() : 0);
            ViewCompat.postOnAnimation(ToolbarPanelLayout.this, settle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            // The exact comparison works because a settle ends at top 0 or at the full range,
            // which gives 0 or range/range.
            if (slideOffset == 1) {
                listener.onPanelOpened(toolbar, panel);
            } else if (slideOffset == 0) {
                listener.onPanelClosed(toolbar, panel);
            }
        }
    }
}

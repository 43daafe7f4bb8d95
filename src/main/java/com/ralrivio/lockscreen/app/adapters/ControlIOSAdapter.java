/*
 * Pager adapter with a single page inflated from control_ios_page. The inflated view is also the
 * key handed back to the pager, so adding, matching and removing the page all work on that one
 * object.
 */
package com.ralrivio.lockscreen.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivio.lockscreen.app.R;

/**
 * The pages of the slide-up control panel: one page, from layout control_ios_page.
 */
public class ControlIOSAdapter extends PagerAdapter {
    private final Context mContext;

    public ControlIOSAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the pager expects the adapter itself to add the
        // page, which the next line does.
        View page = LayoutInflater.from(mContext).inflate(R.layout.control_ios_page, container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

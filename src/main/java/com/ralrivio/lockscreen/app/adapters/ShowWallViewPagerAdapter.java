/*
 * Pager adapter that builds a full-size, centre-cropped ImageView for each wallpaper name, looking
 * the drawable up by name only when the page is created. The list is kept as given, so its size is
 * the page count.
 */
package com.ralrivio.lockscreen.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page for each wallpaper name, showing that drawable.
 */
public class ShowWallViewPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mWallpapers;

    public ShowWallViewPagerAdapter(Context context, List<String> wallpapers) {
        this.mContext = context;
        this.mWallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(mContext);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // getIdentifier turns a name such as wallpaper2 into the id of drawable wallpaper2 in this
        // package, and returns 0 when no drawable has that name.
        page.setImageResource(mContext.getResources().getIdentifier(mWallpapers.get(position), "drawable", mContext.getPackageName()));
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

/*
 * Shows a list of Model notification entries as swipeable grid rows and handles taps on them. The
 * swipe library calls generateView to create a row and fillValues to bind it, so fillValues resets
 * the icon and container before it fills in text or an applied RemoteViews. Tapping the info area
 * fires the entry's PendingIntent. When the SetPasscode preference is "No", that tap also plays
 * the optional sound and vibration, finishes the lock activity, hides the lock screen and asks the
 * RemoveNoti callback to drop the entry. Tapping the trash control only asks the callback to
 * remove the entry.
 */
package com.ralrivio.lockscreen.app.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.ralrivio.lockscreen.app.R;
import com.ralrivio.lockscreen.app.models.Model;
import com.ralrivio.lockscreen.app.service.GenneralLockScreenService;
import com.ralrivio.lockscreen.app.ultils.DeviceUtil;
import com.ralrivio.lockscreen.app.ultils.ILockMainActivity;
import com.ralrivio.lockscreen.app.ultils.SharedPreferencesUtil;

import java.util.List;

public class GridViewAdapter extends BaseSwipeAdapter{
    /**
     * These are the millisecond units used by getTimeAgo. DAY_MILLIS is 86,400,000, which still
     * fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * The caller supplies this callback. It receives the bound position when a row is trashed or
     * opened through the unlock path.
     */
    private RemoveNoti removeNoti;

	private Context        mContext;
	/**
	 * The list is held by reference and not copied, so getCount and fillValues see later changes
	 * the caller makes to it.
	 */
	private List<Model>     mModelList ;

	public GridViewAdapter(Context context, List<Model> modelList,RemoveNoti removeNoti) {
		this.mContext =  context;
		this.mModelList = modelList;
        this.removeNoti = removeNoti;
	}




    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same view id inside grid_item as its swipe layout.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
        return v;
    }

    @Override
    public void fillValues(final int position, View v) {
        final TextView txtTitle = (TextView) v.findViewById(R.id.Itemname);
        final Model m = mModelList.get(position);
        TextView txtContent = (TextView) v.findViewById(R.id.text_content);
        TextView textTime = (TextView) v.findViewById(R.id.text_time);
        ImageView imageView = (ImageView) v.findViewById(R.id.icon);
		FrameLayout viewParent = (FrameLayout) v.findViewById(R.id.container);
		LinearLayout lnl_inforNoti= (LinearLayout) v.findViewById(R.id.lnl_inforNoti);
		Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontsan.otf");
		txtTitle.setTypeface(type);
		txtContent.setTypeface(type);
		textTime.setTypeface(type);
        textTime.setText(getTimeAgo(m.getTime()));
        // A non-null name marks a plain text entry: the title and content are shown and the
        // RemoteViews container is hidden. When both the name and the remote view are null, no
        // visibility is changed here.
        if (m.getName() != null) {
            txtContent.setText(m.getName());
            txtTitle.setText(m.getTitle());
            txtContent.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            viewParent.setVisibility(View.GONE);
        } else {
			if (mModelList.get(position).getRemoteView() != null) {
				txtContent.setVisibility(View.GONE);
				txtTitle.setVisibility(View.GONE);
				viewParent.setVisibility(View.VISIBLE);
				// The RemoteViews is inflated against the container, and the container is emptied
				// before the result is added, so a reused row holds only this entry's view.
				final View viewRemote = mModelList.get(position).getRemoteView().apply(mContext, viewParent);
				viewParent.removeAllViews();
				viewParent.addView(viewRemote);
				viewParent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							m.getPendingIntent().send();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
        }
		lnl_inforNoti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					m.getPendingIntent().send();
					// The tap only unlocks and removes the entry when SetPasscode equals "No" in
					// any case. Otherwise only the PendingIntent is sent.
					if(SharedPreferencesUtil.getpreferences(mContext,"SetPasscode").equalsIgnoreCase("No")) {
						if(SharedPreferencesUtil.getpreferences(mContext,"Screen_Sound").equalsIgnoreCase("Yes")) {
							// create returns null if the sound cannot be prepared. The completion
							// listener releases each player after it plays once.
							MediaPlayer localMediaPlayer  = MediaPlayer.create(mContext, R.raw.screen_sound);
							if(localMediaPlayer != null){
								localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
									}
								});
								localMediaPlayer.start();
							}
						}
						if(SharedPreferencesUtil.getpreferences(mContext,"Vibrate").equalsIgnoreCase("Yes")){
							DeviceUtil.runVibrate(mContext);
						}
						if(ILockMainActivity.getInstance() != null){
							ILockMainActivity.getInstance().onFinish();
						}
						// The lock screen is hidden first, then the entry at the position captured
						// at bind time is removed.
						GenneralLockScreenService.getInstance().visibleLock(false);
						removeNoti.Remove(position);
					}
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
		});
        try {
            // The previous icon is cleared first, so an entry with no bytes, or with bytes that
            // decode to null, shows no image instead of a reused row's icon.
            imageView.setImageDrawable(null);
            if (m.getImaBitmap() != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(m.getImaBitmap(), 0, m.getImaBitmap().length);
                if (bmp != null) {
                    imageView.setImageBitmap(bmp);
                }
            }
				// The trash action is wired for every entry, with or without image bytes.
				v.findViewById(R.id.tv_trash).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeNoti.Remove(position);
					}
				});
        }catch (Exception e){
            e.printStackTrace();
        }
	}


	@Override
	public int getCount() {
		return mModelList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Puts the age of a millisecond timestamp into a bucket, and returns null for future or
     * non-positive times. For example, 3 hours gives a diff of 10,800,000, which is past the
     * 90-minute bound and under 24 hours, so 10,800,000 / 3,600,000 gives "3 hours ago". 75
     * minutes gives "an hour ago" and 49 minutes gives "49 minutes ago".
     */
    public static String getTimeAgo(long time) {
        final long now = System.currentTimeMillis();
        String text = null;
        if (time > now || time <= 0) {
            return null;
        }
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            text ="just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            text ="a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            text =diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            text ="an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            text =diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            text ="yesterday";
        } else {
            // Integer division rounds down, so 60 hours gives "2 days ago".
            text =diff / DAY_MILLIS + " days ago";
        }
        return text;
    }
/**
 * The owner of the list implements this to remove the entry at the given position.
 */
public interface RemoveNoti{
    void Remove(int position);
}
}

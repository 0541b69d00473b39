/*
 * Rebuilds a set of reward items inside the inflated wrapper whenever setRewardEntity receives a
 * list. Each item shows a cover image loaded through FinalBitmap, the album name and the song
 * count. Tapping an item passes its index and entity to the listener from setRewardChooseListener.
 * The click handler calls that listener without a null check, so it must be set before any item is
 * tapped.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IGrowUpRewardView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GrowUpRewardView extends RelativeLayout implements IGrowUpRewardView{
    private LinearLayout mGrowUpRewardScrollWrap;
    private float mScreenDensity;
    private List<IGrowUpRewardView.RewardEntity> mRewardEntities;
    private int screenWidth;
    private int viewWidth;
    private IGrowUpRewardView.OnRewardChooseListener mRewardChooseListener;

    public GrowUpRewardView(Context context) {
        super(context);
        initViewPager();
    }

    public GrowUpRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public GrowUpRewardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    /**
     * Inflates the layout into this view and keeps the wrapper that setRewardEntity fills.
     */
    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.buletooth_grow_up_upgrade_reward_scroll, this);
        mGrowUpRewardScrollWrap = (LinearLayout) findViewById(R.id.grow_up_upgrade_reward_scroll_wrap);

    }

    @Override
    public void setRewardEntity(List<IGrowUpRewardView.RewardEntity> rewardEntities) {
        mRewardEntities = rewardEntities;
        // Old items are removed first, so each call replaces the items instead of adding to them.
        mGrowUpRewardScrollWrap.removeAllViews();
        for (int i = 0; i < rewardEntities.size(); i++){
            View rewardItem;
            // Inflating against the wrapper with attachToRoot false applies the wrapper's layout
            // params; the item is added explicitly further down.
            rewardItem = LayoutInflater.from(getContext()).inflate(R.layout.buletooth_grow_up_upgrade_reward,mGrowUpRewardScrollWrap,false);

            ImageView coverImage = (ImageView)rewardItem.findViewById(R.id.grow_up_reward_image);
            TextView rewardAlbumName = (TextView)rewardItem.findViewById(R.id.grow_up_reward_name);
            TextView rewardAlbumSongsNum = (TextView)rewardItem.findViewById(R.id.grow_up_reward_num);

            FinalBitmap fb = FinalBitmap.create(getContext());
            fb.display(coverImage, rewardEntities.get(i).rewardCoverUrl);
            rewardAlbumName.setText(rewardEntities.get(i).rewardAlbumName);
            // The song count is followed by a Chinese measure word for songs.
            rewardAlbumSongsNum.setText(rewardEntities.get(i).rewardAlbumSongsNum+"首");

            mGrowUpRewardScrollWrap.addView(rewardItem);
            // Copies the loop index so each listener keeps its own position; the third item
            // reports 2.
            final int finalI = i;
            rewardItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity is looked up in the passed list at click time. The list is stored
                    // by reference, so changes the caller makes later are seen here.
                    mRewardChooseListener.OnRewardChoose(finalI, rewardEntities.get(finalI));
                }
            });
        }
    }

    @Override
    public void setRewardChooseListener(IGrowUpRewardView.OnRewardChooseListener listener) {
        mRewardChooseListener = listener;
    }
}

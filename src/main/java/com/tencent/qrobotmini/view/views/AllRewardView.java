/*
 * Shows a header line with the total and obtained reward counts, above a list that mixes level
 * title rows with reward detail rows. setRewardResources attaches the inner adapter and hands it
 * the entries. For each position the adapter picks one of two row layouts from the entry's type,
 * keeps the row's child views in a holder stored as the view tag, and fills them on every bind.
 * setHeaderValue formats both counts into one string resource.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IAllRewardView;

import java.util.ArrayList;
import java.util.List;

public class AllRewardView extends LinearLayout implements IAllRewardView {

    private ListView mAllRewardList;
    private TextView mRewardHeadView;
    private RewardListAdapter mRewardListAdapter;
    private OnRefreshResourceListener mRefreshListener;

    public AllRewardView(Context context) {
        super(context);
        loadInitView();
    }

    public AllRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    public AllRewardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * All three constructors call this, so the list and title views exist before any setter runs.
     * The adapter is created here but is only attached to the list by setRewardResources.
     */
    private void loadInitView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.buletooth_all_reward_view,this);
        mAllRewardList = (ListView)findViewById(R.id.all_reward_list);
        mRewardHeadView = (TextView)findViewById(R.id.all_reward_title);

        mRewardListAdapter = new RewardListAdapter();

    }

    /**
     * The two counts fill the format arguments in order. For example, setHeaderValue(10, 3) passes
     * 10 as the first argument and 3 as the second.
     */
    public void setHeaderValue(int all, int obtain){
        int head_str_id = R.string.all_reward_head;
        mRewardHeadView.setText(getResources().getString(head_str_id,all,obtain));
    }

    /**
     * The same adapter is set again on every call, and its contents are then replaced. A null list
     * leaves the adapter empty.
     */
    public void setRewardResources(List<RewardInfoEntity> rewardInfoEntityList){
        mAllRewardList.setAdapter(mRewardListAdapter);
        mRewardListAdapter.setEntitys(rewardInfoEntityList);
    }

    @Override
    public void setOnRefreshResourcesListener(OnRefreshResourceListener listener) {
        this.mRefreshListener = listener;
    }

    /**
     * Keeps its own list of entries. Elements are copied from the caller's list, so later changes
     * to that list are not shown until setEntitys runs again.
     */
    private static class RewardListAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private Resources mResource;
        /**
         * These values match the row types 0 (title) and 1 (info) that getItemViewType returns and
         * getView tests for.
         */
        private static final int TITLE = 0;
        private static final int INFO = 1;
        private List<RewardInfoEntity> mEntitys = new ArrayList<RewardInfoEntity>();

        public RewardListAdapter(){
        }

        public void setEntitys(List<RewardInfoEntity> list){
            // Clearing first makes repeated calls replace the rows instead of appending to them.
            // notifyDataSetChanged then makes the ListView query the adapter again.
            mEntitys.clear();
            if (list != null) {
                mEntitys.addAll(list);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mEntitys.size();
        }

        @Override
        public Object getItem(int i) {
            return mEntitys.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so an id follows the position and not the entry when
            // the list is replaced.
            return i;
        }

        @Override
        public View getView(int i, View convert, ViewGroup viewGroup) {
            RewardInfoEntity info = mEntitys.get(i);
            // The inflater and resources are taken from the parent's context on every call.
            // setContextView reads mResource, so it must be set before the binding below.
            mInflater = LayoutInflater.from(viewGroup.getContext());
            mResource = viewGroup.getContext().getResources();
            int type = getItemViewType(i);

            // With two view types, the ListView only passes back a recycled view of the same type.
            // The tag on such a view therefore already holds the matching holder class, and a
            // holder is built only for freshly inflated rows.
            if(convert == null){
                if(type == 0){
                    convert = mInflater.inflate(R.layout.buletooth_reward_adapter_level_space,null);
                    TitleHolder titleHolder = getTitleHolder(convert);
                    convert.setTag(titleHolder);
                }else if(type == 1){
                    convert = mInflater.inflate(R.layout.buletooth_reward_adapter_info_view,null);
                    ContextHolder contentHolder = getContextHolder(convert);
                    convert.setTag(contentHolder);
                }
            }

            // Binding runs for both fresh and recycled rows, so a reused row always shows the
            // current entry.
            if(type == 0){
                setTitleView(convert, info);
            }else if(type == 1){
                setContextView(convert, info);
            }
            return convert;
        }

        private static class ContextHolder {
            private NetworkImageView iconView;
            private TextView countView;
            private TextView nameView;
            private ImageView obtainIconView;
            private TextView obtainTitleView;
        }
        private ContextHolder getContextHolder(View convert){
            ContextHolder holder = new ContextHolder();
            holder.iconView = (NetworkImageView) convert.findViewById(R.id.reward_icon);
            holder.countView = (TextView) convert.findViewById(R.id.reward_info_count);
            holder.nameView = (TextView) convert.findViewById(R.id.reward_info_title);
            holder.obtainIconView = (ImageView) convert.findViewById(R.id.obtain_icon);
            holder.obtainTitleView = (TextView)convert.findViewById(R.id.obtain_title);
            return holder;
        }
        /**
         * Each bind creates a new ImageLoader, but it shares the application's request queue and
         * the single LRU cache, so cached bitmaps are reused across rows. The count line formats
         * info.album and info.count into one string.
         */
        private void setContextView(View convert, RewardInfoEntity info){
            ContextHolder holder = (ContextHolder)convert.getTag();
            int head_album_id = R.string.all_reward_album_str;

            RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
            ImageLoader imageLoader = new ImageLoader(queue, LruImageCache.instance());
            holder.iconView.setImageUrl(info.iconUrl, imageLoader);
            holder.iconView.setDefaultImageResId(R.drawable.album_index_cover);
            holder.nameView.setText(info.title);
            holder.countView.setText(mResource.getString(head_album_id,info.album, info.count));
            // Both branches set the icon's visibility, the text and the colour, so a recycled row
            // never keeps the previous entry's obtained state. INVISIBLE keeps the icon's space,
            // so the title does not shift.
            if(info.isObtain){
                holder.obtainIconView.setVisibility(View.VISIBLE);
                holder.obtainTitleView.setText(mResource.getString(R.string.all_reward_lock));
                holder.obtainTitleView.setTextColor(mResource.getColor(R.color.all_reward_lock_green));
            }else{
                holder.obtainIconView.setVisibility(View.INVISIBLE);
                holder.obtainTitleView.setText(mResource.getString(R.string.all_reward_unlock));
                holder.obtainTitleView.setTextColor(mResource.getColor(R.color.all_reward_unlock_gray));
            }
        }

        private static class TitleHolder {
            private TextView titleView;
        }
        private TitleHolder getTitleHolder(View convert){
            TitleHolder titleHolder = new TitleHolder();
            titleHolder.titleView = (TextView)convert.findViewById(R.id.reward_title);
            return titleHolder;
        }
        /**
         * Fills the title with the entry's level through a format string. The font is loaded from
         * assets again on each bind.
         */
        private void setTitleView(View convert, RewardInfoEntity info ){
            TitleHolder titleHolder = (TitleHolder)convert.getTag();
            titleHolder.titleView.setText(convert.getResources().getString(R.string.all_reward_level,info.level));
            Typeface typeface = Typeface.createFromAsset(convert.getContext().getAssets(), "fonts/SourceHanSansCN-Light2.otf");
            titleHolder.titleView.setTypeface(typeface);
        }

        @Override
        public int getViewTypeCount() {
            // Must agree with the 0 and 1 values from getItemViewType so the ListView keeps a
            // separate recycling pool for each row layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Entries whose type is VIEW_TYPE.TITLE become row type 0, and every other entry
            // becomes row type 1.
            return mEntitys.get(position).type == VIEW_TYPE.TITLE ? 0 : 1;
        }
    }
}

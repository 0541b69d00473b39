/*
 * Shows the user's custom song lists in a ListView, with per-row checkboxes for choosing lists to
 * delete and a delete panel that slides and fades into view. ICustomViewData supplies each name,
 * its count and whether its checkbox shows. The nested SongsAdapter binds the rows and keeps a map
 * from list name to checked state. Tapping the delete button collects the names marked true in
 * that map and passes them to the delete listener. The outer setters call notifyDataSetChanged so
 * rows redraw from the map.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.model.listen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义歌单实现类
 */
public class ListenSonglistListView extends FrameLayout implements IListenCustomAlbumListView{
    private ListView mListView;
    private SongsAdapter mAdapter;
    private IListenAlbumSongsListView.OnSongMoreClickListener mOnSongMoreClickListener;//更多按钮的点击事件回调
    private LinearLayout mContainer;
    private IListenCustomAlbumListView.OnDeleteSonglistClickListener mDeleteSonglistClickListener;//删除按钮的回调监听
    private Button mDeleteSonglistButton;
    private View mEmptyView;

    public ListenSonglistListView(Context context) {
        super(context);
        init();
    }

    public ListenSonglistListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListenSonglistListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_listen_custom_albums_list,this);
        mListView = (ListView) findViewById(R.id.custom_album_list_view);
        mContainer = (LinearLayout) findViewById(R.id.del_download_layout);
        mDeleteSonglistButton = (Button) findViewById(R.id.del_select);
        mEmptyView = findViewById(R.id.songlist_empty_view);
        mAdapter = new SongsAdapter();
        // The button's listener reads the delete callback only at click time, so the callback may
        // be set after init.
        mDeleteSonglistButton.setOnClickListener(mDeleteSonglistOnClickListener);
    }

    /**
     * @param postion 删除选择Item的位置
     */
    @Override
    public void setDeleteSelectItem(int postion) {
        // Toggles the stored state, then redraws so that row's checkbox shows the new value.
        mAdapter.setDeleteSelectItem(postion);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通知列表刷新，更新Item的数量
     */
    @Override
    public void setRefreshResource() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重置删除选择
     */
    @Override
    public void resetDeleteSelectMap() {
        // Needs data already set on the adapter, since it reads the size. It does not redraw the
        // rows.
        mAdapter.resetDeleteSelect();
    }

    @Override
    public void setCustomAlbumListEntity(ICustomViewData viewData) {
        // On null or empty data, the adapter keeps whatever it held before and the empty view
        // replaces the list.
        if (viewData == null || viewData.getSize() == 0) {
            mEmptyView.setVisibility(VISIBLE);
            mListView.setVisibility(GONE);
        } else {
            mEmptyView.setVisibility(GONE);
            mListView.setVisibility(VISIBLE);
            // This also resets every selection to unchecked.
            mAdapter.setCustomAlbumListEntity(viewData);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void setOnCustomListItemClickListener(OnCustomAlbumListItemClickListener listener) {
        mAdapter.setOnCustomListItemClickListener(listener);
    }

    /**
     * 显示删除界面
     */
    @Override
    public void setShowDeletePanel() {
        //从删除面板的高度处平移到原位
        TranslateAnimation mAnim = new TranslateAnimation(0, 0, mContainer.getHeight(), 0);
        //覆盖最后一帧的位置,否则会移到第一帧位置
        mAnim.setFillEnabled(true);
        //减速运动
        mAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
        //执行时间
        mAnim.setDuration(400);
        // false lets each child animation keep its own interpolator, so the slide decelerates
        // while the fade runs on its own curve.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(mAnim);

        // 透明度
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setFillEnabled(true);
        animation.setDuration(400);
        animSet.addAnimation(animation);
        // The 400 ms slide and fade run together on the panel.
        mContainer.startAnimation(animSet);

        // Made visible right after the animation starts, so the panel shows from the animation's
        // first frame.
        mContainer.setVisibility(VISIBLE);
    }

    /**
     * 隐藏删除界面
     */
    @Override
    public void setHideDeletePanel() {
        // Hides the panel at once, with no reverse animation.
        mContainer.setVisibility(GONE);
    }

    /**
     * 删除点击事件的回调
     * @param listener
     */
    @Override
    public void setDelelteSonglistClickListener(OnDeleteSonglistClickListener listener) {
        mDeleteSonglistClickListener = listener;
    }

    /**
     * 删除歌单界面的监听
     */
    private View.OnClickListener mDeleteSonglistOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mDeleteSonglistClickListener != null){
                // Passes only the names whose state is true; the list is empty if none are
                // checked.
                mDeleteSonglistClickListener.onDelete(mAdapter.getCheckSelectSonglistNames());
            }
        }
    };
    /**
     * 适配器
     */
    private static class SongsAdapter extends BaseAdapter {
        /**
         * Must be set through setCustomAlbumListEntity before getCount or resetDeleteSelect runs.
         */
        private ICustomViewData mViewData;
        //当前Item的点击事件
        private OnCustomAlbumListItemClickListener mItemClickListener;
        //删除状态选择状态Map
        private Map<String,Boolean> mSelectDeleteItemMap;
        //是否清空选择
        private boolean isClearSelectMap;

        @Override
        public int getCount() {
            return mViewData.getSize();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void resetDeleteSelect(){
            // The map is created lazily on the first reset.
            if(mSelectDeleteItemMap == null){
                mSelectDeleteItemMap = new HashMap<>();
            }
            if(mSelectDeleteItemMap != null){
                mSelectDeleteItemMap.clear();
            }
            int count = mViewData.getSize();
            for(int i=0; i<count; i++){
                // Keys are list names, so lists with the same name share one entry and the map can
                // have fewer entries than the count.
                mSelectDeleteItemMap.put(mViewData.getItemName(i),false);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listen_custom_albums_list_item, parent, false);
                ViewHolder h = new ViewHolder();
                h.albumName = (TextView) convertView.findViewById(R.id.custom_album_name);
                h.albumCount = (TextView) convertView.findViewById(R.id.custom_album_list_num);
                h.checkBox = (CheckBox) convertView.findViewById(R.id.select_songs_list);
                convertView.setTag(h);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Stored on every bind because rows are recycled; the click listeners read this field
            // when tapped.
            holder.position = position;//记录当前位置
            String songlistName = mViewData.getItemName(position);
            holder.albumName.setText(songlistName);
            holder.albumCount.setText(mViewData.getItemCount(position) + "首歌曲");
            // Adds an entry for a row past the last reset. Example: a reset on 3 lists leaves 3
            // entries; the data grows to 4, and binding position 3 adds the fourth name as false.
            if (position == mSelectDeleteItemMap.size()) { //checkbox状态的位置
                mSelectDeleteItemMap.put(songlistName,false);
            }
            //选择框是否显示
            if (!mViewData.isVisibleCheckBox(position)) {
                holder.checkBox.setVisibility(GONE);
            } else {
                holder.checkBox.setVisibility(VISIBLE);
                /**
                 * 主要维护这个Boolean
                 */
                Boolean flag = mSelectDeleteItemMap.get(mViewData.getItemName(position));
                // Restores the checkbox from the map; otherwise a recycled row would show the
                // previous list's state.
                holder.checkBox.setChecked(flag);
            }
            // Listeners are attached again on every bind, and the checkbox gets a new one tied to
            // this holder.
            setViewListener(convertView);
            return convertView;
        }
        public void setCustomAlbumListEntity(ICustomViewData viewData) {
            this.mViewData = viewData;
            resetDeleteSelect();//重置选择MAP
            notifyDataSetChanged();
        }

        public void setOnCustomListItemClickListener(OnCustomAlbumListItemClickListener listener) {
            this.mItemClickListener = listener;
        }

        public void setViewListener(View view) {
            // All rows share one click listener, which finds the position through the holder tag.
            view.setOnClickListener(mClickListener);
            final ViewHolder holder = (ViewHolder) view.getTag();
            // The checkbox toggles its own look when clicked. This listener keeps the map in step
            // by toggling the entry at the holder's current position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   /*维护状态*/
                    setDeleteSelectItem(holder.position);
                }

            });
        }

        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (mItemClickListener != null) {
                    mItemClickListener.OnCustomAlbumListItemClickListener(holder.position);
                }
            }
        };

        static class ViewHolder {
            int position;
            TextView albumName;
            TextView albumCount;
            CheckBox checkBox;
        }

        /**
         * 选择删除Item
         *
         * @param postion
         */
        public void setDeleteSelectItem(int postion) {
            if(mViewData != null && mSelectDeleteItemMap != null){
                String songlistName = mViewData.getItemName(postion);
                // The name must already be in the map, put there by resetDeleteSelect or getView,
                // because unboxing the lookup needs a non-null value.
                boolean flag = mSelectDeleteItemMap.get(songlistName);
                mSelectDeleteItemMap.put(songlistName,!flag);
            }
        }

        public List<String> getCheckSelectSonglistNames() {
            // The order follows the HashMap, not the row order.
            List<String> songlistNames = new ArrayList<>();
            Set<Map.Entry<String,Boolean>> selectEntrys = mSelectDeleteItemMap.entrySet();
            for (Map.Entry<String,Boolean> entry : selectEntrys){
                if(entry.getValue()){
                    songlistNames.add(entry.getKey());
                }
            }
            return songlistNames;
        }
    }

}

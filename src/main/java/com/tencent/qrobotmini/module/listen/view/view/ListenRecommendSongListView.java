/*
 * Shows recommended song lists in a ListView, or a text view in its place when the data it is
 * given has no entries. The inner adapter reads each row's name and song count from an
 * IRecommendSonglistViewData by position. Tapping a row reports its position to an
 * OnItemClickListener. Tapping a row's dropdown icon opens an AnimationMenuDialog with one collect
 * entry, and choosing it reports the position to an OnCollectItemClickListener. The position
 * travels from getView into the holder, is copied onto the dropdown view's tag, and is parsed back
 * when that view is clicked.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.model.listen.R;

public class ListenRecommendSongListView extends LinearLayout implements IListenRecommendSongListView {

    private static final String TAG = "RecommendAlbumsView";
    private ListView mRecommendAlbumsView;
    private RecommendAlbumsAdapter mRecommendAdapter;
    /**
     * Visible only while the last data passed in had no entries.
     */
    private TextView mRecommendAlbumsTitlte;

    public ListenRecommendSongListView(Context context) {
        super(context);
        loadInitView();
    }

    public ListenRecommendSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    public ListenRecommendSongListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * 初始化视图
     */
    private void loadInitView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_listen_recommend_albums, this);
        mRecommendAlbumsTitlte = (TextView) findViewById(R.id.recommend_albums_title);
        mRecommendAlbumsView = (ListView) findViewById(R.id.recommend_albums_list);
        // Turns off the over-scroll effect at the list's ends.
        mRecommendAlbumsView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // Built once, but attached to the list only when data with entries arrives.
        mRecommendAdapter = new RecommendAlbumsAdapter();
    }

    @Override
    public void setCollectClickListener(OnCollectItemClickListener listener) {
        // A null listener is logged and ignored, so the adapter keeps its earlier one.
        if (listener == null) {
            Log.w(TAG, "listener == null.");
        } else if (mRecommendAdapter == null) {
            Log.w(TAG, "mRecommendAdapter == null.");
        } else {
            mRecommendAdapter.setOnCollectItemClickListener(listener);
        }
    }

    @Override
    public void setItemClickListener(OnItemClickListener listener) {
        if (listener == null) {
            // Same handling as the collect listener: a null value leaves the adapter's current
            // item listener in place.
            Log.w(TAG, "listener == null.");
        } else if (mRecommendAdapter == null) {
            Log.w(TAG, "mRecommendAdapter == null.");
        } else {
            mRecommendAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public void setRecommendAlbumsResource(IRecommendSonglistViewData viewData) {
        if (mRecommendAlbumsView == null) {
            Log.w(TAG, "mRecommendAlbumsView == null");
            return;
        }

        // With size 0 the text view appears and the list keeps any adapter and rows it had; with
        // size 3 the text view hides and three rows are bound.
        if (viewData.getSize() > 0) {
            mRecommendAlbumsTitlte.setVisibility(GONE);
            mRecommendAdapter.setResources(viewData);
            // setResources does not notify, so setting the adapter again is what makes the
            // ListView read the new data.
            mRecommendAlbumsView.setAdapter(mRecommendAdapter);
        } else {
            mRecommendAlbumsTitlte.setVisibility(VISIBLE);
        }

    }

    private static class RecommendAlbumsAdapter extends BaseAdapter {

        private IRecommendSonglistViewData mViewData;
        private OnCollectItemClickListener mCollectItemClickListener;
        private OnItemClickListener mItemClickListener;

        public void setOnCollectItemClickListener(OnCollectItemClickListener listener) {
            mCollectItemClickListener = listener;
        }

        public void setResources(IRecommendSonglistViewData viewData) {
            // Null or empty data is ignored, so mViewData keeps the previous set.
            if (viewData != null && viewData.getSize() > 0) {
                mViewData = viewData;
            }
        }

        @Override
        public int getCount() {
            // Read live from the view data each time the list asks.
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

        private static class RecommendHolder {
            TextView countView;
            TextView titleView;
            ImageView dropdownView;
            /**
             * 当前推荐歌单位置
             */
            private int postion;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; the holder then caches its
            // child views.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                convertView = inflater
                        .inflate(R.layout.view_listen_custom_recommend_albums_list_item, null);

                RecommendHolder holder = new RecommendHolder();
                holder.dropdownView = (ImageView) convertView.findViewById(R.id.recommend_songs_dropdown);
                holder.titleView = (TextView) convertView.findViewById(R.id.recommed_songs_name);
                holder.countView = (TextView) convertView.findViewById(R.id.recommed_songs_count);

                convertView.setTag(holder);
            }
            // Read from the tag for both new and recycled rows.
            RecommendHolder holder = (RecommendHolder) convertView.getTag();
            // Must come before setViewTagValue, which copies this position onto the dropdown
            // view's tag.
            holder.postion = position;
            setView(convertView, position);
            setViewListener(convertView, position);
            setViewTagValue(convertView);

            return convertView;
        }

        /**
         * 设置View的内容
         *
         * @param convertView
         * @param position
         */
        private void setView(View convertView, int position) {
            RecommendHolder holder = (RecommendHolder) convertView.getTag();
            int recommend_count_id = R.string.recommend_albums_count;
            // The song count is passed as the format argument of the count string resource.
            String countVal = convertView.getContext().getString(recommend_count_id, mViewData.getSonglistCount(position));
            holder.titleView.setText(mViewData.getSonglistName(position));
            holder.countView.setText(countVal);
        }

        /**
         * 设置Holder的点击监听事件
         *
         * @param convertView
         * @param position
         */
        private void setViewListener(View convertView, int position) {
            RecommendHolder holder = (RecommendHolder) convertView.getTag();
            // Both listeners are single instances shared by all rows; the row is found through
            // tags.
            holder.dropdownView.setOnClickListener(mDropdownClickListener);
            convertView.setOnClickListener(mViewItemClickListener);
        }

        private OnClickListener mDropdownClickListener = new OnClickListener() {

            // Position of the most recently tapped dropdown, -1 until the first tap; the collect
            // action reports this value, so it always refers to the last row whose dropdown was
            // opened.
            private int mOperatorPostion = -1;
            /**
             * 点击展开以后，选择收藏操作的监听事件。
             */
            public OnClickListener mCollClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Before any dropdown tap, or with no collect listener set, the choice is only
                    // logged.
                    if (mOperatorPostion == -1) {
                        Log.w(TAG, "current position value can't is -1!");
                    } else if (mCollectItemClickListener == null) {
                        Log.w(TAG, "current collect listener can't is null!");
                    } else {
                        mCollectItemClickListener
                                .onSelectClick(mOperatorPostion);
                    }
                }
            };

            @Override
            public void onClick(View v) {

                // The tag holds the Integer boxed in setViewTagValue; it is turned into text and
                // parsed back into the position.
                mOperatorPostion = Integer.valueOf(v.getTag().toString());

                AnimationMenuDialog menuDialog = new AnimationMenuDialog(v.getContext());
                // The volume controls are hidden, so the dialog shows only the one collect entry
                // added below.
                menuDialog.setVolumeVisible(GONE);
                menuDialog.addMenuItem("收藏到我的歌单", R.drawable.fun_collect, mCollClickListener);
                menuDialog.show();
            }
        };

        public void setOnItemClickListener(OnItemClickListener listener) {
            mItemClickListener = listener;
        }

        /**
         * 传递数据的代码逻辑
         *
         * @param convertView
         */
        public void setViewTagValue(View convertView) {
            RecommendHolder holder = (RecommendHolder) convertView.getTag();
            // The int position is boxed into an Integer tag, which the dropdown listener reads on
            // click.
            holder.dropdownView.setTag(holder.postion);
        }

        private OnClickListener mViewItemClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row view's tag is its holder, whose position was set by the latest bind.
                RecommendHolder holder = (RecommendHolder) v.getTag();
                mItemClickListener.onItemClick(holder.postion);
            }
        };
    }
}

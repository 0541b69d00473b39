/*
 * Shows a ranking list, or a message text in its place, by switching visibility between a ListView
 * and a TextView inflated from one layout. The caller passes an IRankingViewData, and the inner
 * adapter reads each row's number, title and play count from it by position, painting the first
 * three ranks in their own colours. A tap on any row is reported to the OnRankingClickListener as
 * that row's position, which the adapter keeps in a holder stored as the row's tag. The two
 * message methods hide the list without clearing the adapter, so a later setAdapterResource call
 * brings the rows back.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.listen.R;

/**
 * 聆听模块 - 排行榜View
 */
public class ListenRankingView extends LinearLayout implements IListenRankingView {

    private static final String TAG = "RankingView";
    private ListView mRankingList;
    /**
     * Created once in loadInitView and reused by every setAdapterResource call; the rows read
     * their data from it.
     */
    private RankingAdapter mAdapter;
    /**
     * Shown in place of the list by the no-network and no-content methods.
     */
    private TextView mRankingMsgView;

    public ListenRankingView(Context context) {
        super(context);
        // Every constructor ends here, so the child views exist whichever constructor layout
        // inflation uses.
        loadInitView();
    }

    public ListenRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    public ListenRankingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * 初始化视图
     */
    private void loadInitView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can find them.
        inflater.inflate(R.layout.view_listen_ranking, this);
        mRankingList = (ListView) findViewById(R.id.ranking_list);
        mRankingMsgView = (TextView) findViewById(R.id.ranking_view_msg);
        // The adapter is not attached to the list here; that happens only in setAdapterResource.
        mAdapter = new RankingAdapter();
    }

    @Override
    public void setOnRankingClickListener(OnRankingClickListener listener) {
        // A null listener is only logged, with a new NullPointerException for its stack trace, and
        // the adapter keeps whatever listener it had.
        if (listener != null) {
            mAdapter.setOnRankingClickListener(listener);
        } else {
            Log.w(TAG, "current listener can't is empty!", new NullPointerException());
        }
    }

    @Override
    public void setAdapterResource(IRankingViewData viewData) {
        mRankingMsgView.setVisibility(GONE);
        mRankingList.setVisibility(VISIBLE);
        // setRankings already calls notifyDataSetChanged; setting the same adapter again makes the
        // ListView read its count and rows afresh.
        mAdapter.setRankings(viewData);
        mRankingList.setAdapter(mAdapter);
    }

    @Override
    public void showNotNetworkConnect(String msg) {
        // 显示内容不需要设置Adapter
        mRankingMsgView.setVisibility(VISIBLE);
        // The list is hidden but its adapter and data stay as they were.
        mRankingList.setVisibility(GONE);
        // 显示没有网络错误
        mRankingMsgView.setText(msg);
    }

    @Override
    public void showNotCotext(String msg) {
        // 显示内容不需要设置Adapter
        mRankingMsgView.setVisibility(VISIBLE);
        // The same switch as the no-network case; only the message text differs.
        mRankingList.setVisibility(GONE);
        // 显示没有内容的提示
        mRankingMsgView.setText(msg);
    }

    /**
     * Being static, the adapter holds no reference to the outer view; it reads every row from
     * mViewData when asked.
     */
    private static class RankingAdapter extends BaseAdapter {

        private IRankingViewData mViewData;
        /**
         * Taken from the parent in getView when a row is first inflated, and used by setTitleColor
         * to look up colours.
         */
        private Context mContext;
        private OnRankingClickListener mOnRankingClickListener;

        public void setOnRankingClickListener(
                OnRankingClickListener onRankingClickListener) {
            this.mOnRankingClickListener = onRankingClickListener;
        }

        /**
         * 设置Holder的点击监听事件
         */
        private void setViewListener(View view) {
            // One listener instance is shared by every row; the row is told apart by the holder in
            // its tag.
            view.setOnClickListener(mViewClickListener);
        }

        private OnClickListener mViewClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 执行点击的逻辑
                if (mOnRankingClickListener != null) {
                    // 获取点击的Item的索引值
                    Holder holder = (Holder) v.getTag();
                    // The holder's position is rewritten on every bind, so a recycled row reports
                    // the position it shows now.
                    mOnRankingClickListener.onRankingListener(holder.postion);
                }
            }
        };

        public void setRankings(IRankingViewData rankings) {
            mViewData = rankings;
            // Makes the ListView redraw with the new data.
            this.notifyDataSetChanged();
        }

        private static class Holder {
            private TextView rakingNumber;
            private TextView rakingTitle;
            private TextView rakingPlayCount;
            /**
             * 排行榜Item列表当前位置
             */
            private int postion;
        }

        /**
         * 设置View的内容
         */
        private void setView(Holder holder) {
            // Joining with an empty string turns the index into text, so setText shows it as a
            // string.
            holder.rakingNumber.setText("" + mViewData.getIndex(holder.postion));
            holder.rakingTitle.setText(mViewData.getTitle(holder.postion));
            holder.rakingPlayCount.setText("播放" + mViewData.getPlayCount(holder.postion) + "次");
            // Passes the 1-based rank: position 0 becomes 1 (red), 1 becomes 2 (orange), 2 becomes
            // 3 (yellow).
            setTitleColor(holder, holder.postion + 1);
        }

        /**
         * Matched against the 1-based rank that setView passes in.
         */
        private static final int color_red = 1;
        private static final int color_orange = 2;
        private static final int color_yellow = 3;

        private void setTitleColor(Holder holder, int index) {
            Resources res = mContext.getResources();
            // Gray is the default for every rank past 3; position 3 gives rank 4 and keeps these
            // colours.
            int fontColor = res.getColor(R.color.ranking_font_color_gray);
            int bgColor = res.getColor(R.color.ranking_number_color_gray);

            if (index == color_red) {
                bgColor = res.getColor(R.color.ranking_number_color_red);
                fontColor = res.getColor(R.color.ranking_font_color_white);
            } else if (index == color_orange) {
                bgColor = res.getColor(R.color.ranking_number_color_orange);
                fontColor = res.getColor(R.color.ranking_font_color_white);
            } else if (index == color_yellow) {
                bgColor = res.getColor(R.color.ranking_number_color_yellow);
                fontColor = res.getColor(R.color.ranking_font_color_white);
            }

            holder.rakingNumber.setTextColor(fontColor);
            // Only the number view is coloured; the title and play count keep their layout
            // colours.
            holder.rakingNumber.setBackgroundColor(bgColor);
        }

        @Override
        public int getCount() {
            // The count is read live from the view data; the adapter keeps no copy of the rows.
            int size = mViewData.getSize();
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not exposed as items; getView reads fields straight from mViewData by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A new row is inflated only when there is no recycled view; its holder caches the
            // child lookups in the tag.
            if (convertView == null) {
                mContext = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.view_listen_ranking_list_adapter, null);

                holder = new Holder();
                holder.rakingTitle = (TextView) convertView
                        .findViewById(R.id.ranking_songs_name);
                holder.rakingNumber = (TextView) convertView.findViewById(R.id.ranking_number);
                holder.rakingPlayCount = (TextView) convertView.findViewById(R.id.ranking_play_count);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Set on every bind, because a recycled view still carries the position of the row it
            // showed before.
            holder.postion = position;

            setView(holder);
            // The click listener reads the holder from this same view's tag.
            setViewListener(convertView);

            return convertView;
        }

    }

}

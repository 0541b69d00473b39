/*
 * A compound view that shows either a ranking list or a single message text, never both at once.
 * setAdapterResource makes the list visible and fills it through a private adapter.
 * showNotNetworkConnect and showNotCotext hide the list and show the given message instead. The
 * adapter keeps its own copy of the entries and reuses row views through a holder stored in each
 * row's tag. It colours the rank number by the entry's index and reports row clicks, by list
 * position, to the listener given through setOnRankingClickListener.
 */
package com.tencent.qrobotmini.view.views;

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
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IRankingView;

import java.util.ArrayList;
import java.util.List;

public class RankingView extends LinearLayout implements IRankingView{

    private static final String TAG	= "RankingView";

    private ListView mRankingList;
    private TextView mRankingMsgView;

    private RankingAdapter mAdapter;

    public RankingView(Context context) {
        super(context);
        loadInitView();
    }

    public RankingView(Context context,AttributeSet attrs) {
        super(context,attrs);
        loadInitView();
    }

    public RankingView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        loadInitView();
    }

    /**
     * Called by every constructor, so the child views and the adapter exist before any interface
     * method runs. Inflating with this as the root attaches the layout's views directly to this
     * LinearLayout. The adapter is created here but attached to the list only in
     * setAdapterResource, so a click listener can be set before any data arrives.
     */
    private void loadInitView(){
        LayoutInflater inflater	= LayoutInflater.from(getContext());
        inflater.inflate(R.layout.buletooth_ranking_view_layout, this);
        mRankingList	= (ListView)findViewById(R.id.ranking_list);
        mRankingMsgView	= (TextView)findViewById(R.id.ranking_view_msg);
        mAdapter		= new RankingAdapter();
    }

    /**
     * [添加item的监听]
     * @param listener [点击的监听]
     */
    @Override
    public void setOnRankingClickListener(OnRankingClickListener listener){
        // A null listener is only logged, so any listener set earlier stays in place.
        if(listener != null){
            mAdapter.setOnRankingClickListener(listener);
        }else{
            Log.w(TAG, "current listener can't is empty!");
        }
    }

    /**
     * [设置数据]
     * @param rankings [排行榜数据]
     */
    @Override
    public void setAdapterResource(List<RankingEntity> rankings){
        mRankingList.setVisibility(View.VISIBLE);
        mRankingMsgView.setVisibility(View.GONE);
        // The same adapter is attached again on each call, before its data is replaced;
        // setRankings then notifies the list of the change.
        mRankingList.setAdapter(mAdapter);
        mAdapter.setRankings(rankings);
    }

    /**
     * [没有网络时显示]
     */
    @Override
    public void showNotNetworkConnect(String msg){
        // Same steps as showNotCotext; the two differ only in the message the caller passes.
        mRankingMsgView.setVisibility(View.VISIBLE);
        mRankingList.setVisibility(View.GONE);
        mRankingMsgView.setText(msg);
    }

    /**
     *[没有数据返回时显示]
     */
    @Override
    public void showNotCotext(String msg){
        mRankingMsgView.setVisibility(View.VISIBLE);
        mRankingList.setVisibility(View.GONE);
        mRankingMsgView.setText(msg);
    }
    private static class RankingAdapter extends BaseAdapter {

        private static final int color_red		= 1;
        private static final int color_orange	= 2;
        private static final int color_yellow	= 3;

        /**
         * The adapter's own list; setRankings copies the caller's entries into it, so later
         * changes to the caller's list are not shown until the next call.
         */
        private List<RankingEntity> mRankings;
        private OnRankingClickListener mOnRankingClickListener;
        /**
         * Set only when getView inflates a new row, from the list's parent; setTitleColor reads
         * resources through it, so it must be filled before any row is coloured.
         */
        private Context mContext;

        public RankingAdapter(){
            mRankings = new ArrayList<RankingEntity>();
        }
        public void setOnRankingClickListener(OnRankingClickListener listener){
            this.mOnRankingClickListener	= listener;
        }
        @Override
        public int getCount() {
            return mRankings.size();
        }

        @Override
        public Object getItem(int i) {
            return mRankings.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){

                mContext = viewGroup.getContext();

                LayoutInflater inflater = LayoutInflater.from(mContext);
                view 					= inflater.inflate(R.layout.buletooth_ranking_listy_adapter, null);

                Holder holder			= new Holder();
                holder.rakingTitle		= (TextView)view.findViewById(R.id.ranking_songs_name);
                holder.rakingNumber		= (TextView)view.findViewById(R.id.ranking_number);
                holder.rakingPlayCount	= (TextView)view.findViewById(R.id.ranking_play_count);

                view.setTag(holder);
            }

            // Runs for new and recycled rows alike; the position is rewritten on every bind
            // because a recycled row now shows a different entry.
            Holder holder		= (Holder)view.getTag();
            holder.postion		= i;
            setView(holder,i);
            // Every row gets the same shared listener, which finds the clicked row's position
            // through the holder in the view's tag.
            setViewListener(view);
            return view;
        }
        private void setViewListener(View view){
            view.setOnClickListener(mViewClickListener);
        }
        /**
         * A null argument leaves the adapter empty; notifyDataSetChanged makes the list redraw
         * with the new contents.
         */
        public void setRankings(List<RankingEntity> rankings){
            mRankings.clear();
            if(rankings != null){
                mRankings.addAll(rankings);
            }

            notifyDataSetChanged();
        }
        private void setView(Holder holder,int i) {
            RankingEntity entity	= mRankings.get(i);

            // The number shown comes from the entity's own index, not from its list position, and
            // is turned into text by string concatenation.
            holder.rakingNumber.setText(entity.index + "");
            holder.rakingTitle.setText(entity.title);
            // For example, a playCount of 120 shows as "播放120次".
            holder.rakingPlayCount.setText("播放" + entity.playCount + "次");

            setTitleColor(holder,entity.index);
        }
        /**
         * Starts from gray text on a gray background; index 1, 2 and 3 switch to red, orange and
         * yellow backgrounds with white text. Any other index, including 0 or a negative value,
         * stays gray; for example, index 2 gives white text on orange.
         */
        private void setTitleColor(Holder holder, int index) {
            Resources res	= mContext.getResources();
            int fontColor	= res.getColor(R.color.ranking_font_color_gray);
            int bgColor		= res.getColor(R.color.ranking_number_color_gray);
            if(index == 1){

                bgColor		= res.getColor(R.color.ranking_number_color_red);
                fontColor	= res.getColor(R.color.ranking_font_color_white);

            }else if(index == 2){

                bgColor		= res.getColor(R.color.ranking_number_color_orange);
                fontColor	= res.getColor(R.color.ranking_font_color_white);

            }else if(index == 3){

                bgColor		= res.getColor(R.color.ranking_number_color_yellow);
                fontColor	= res.getColor(R.color.ranking_font_color_white);

            }

            holder.rakingNumber.setTextColor(fontColor);
            holder.rakingNumber.setBackgroundColor(bgColor);
        }
        /**
         * Clicks are ignored while no listener is set; otherwise the listener receives the
         * position stored in the clicked row's holder.
         */
        private View.OnClickListener mViewClickListener	= new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnRankingClickListener != null){

                    Holder holder	= (Holder)v.getTag();

                    mOnRankingClickListener.onRankingListener(holder.postion);
                }
            }
        };
        /**
         * One per inflated row, kept in the row's tag so getView can skip findViewById when a row
         * is reused.
         */
        private static class Holder{
            private TextView rakingTitle;
            private TextView rakingNumber;
            private TextView rakingPlayCount;

            private int postion;
        }
    }

}

/*
 * A compound view that lists recommended song lists, with a title text shown when there is nothing
 * to list. setRecommendAlbumsResource attaches a private adapter and gives it the entries, or
 * makes the title visible when the input is null or empty. The adapter copies the entries, shows
 * each one's name and a formatted count, and reuses row views through a holder kept in each row's
 * tag. A click on a whole row reports the entry and its position to the item listener. A click on
 * the row's dropdown image reports only the position, taken from the image's own tag, to the
 * collect listener.
 */
package com.tencent.qrobotmini.view.views;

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
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IRecommendSongListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecommendSongListView extends LinearLayout implements
        IRecommendSongListView {

    private static final String TAG = "RecommendAlbumsView";

    private ListView mRecommendAlbumsView;
    private TextView mRecommendAlbumsTitlte;

    private RecommendAlbumsAdapter mRecommendAdapter;

    /**
     * constructor
     * 
     * @param context
     */
    public RecommendSongListView(Context context) {
        super(context);

        loadInitView();
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public RecommendSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadInitView();
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RecommendSongListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        loadInitView();
    }

    /**
     * [加载布局]
     */
    private void loadInitView() {
        // Called by every constructor; the layout is inflated with this as the root before the
        // child views are looked up. The adapter is created last, so the listener setters find it
        // non-null after construction.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.buletooth_recommend_albums_layout, this);

        mRecommendAlbumsTitlte = (TextView) findViewById(R.id.recommend_albums_title);
        mRecommendAlbumsView = (ListView) findViewById(R.id.recommend_albums_list);
        // Turns off the list's overscroll effect at its ends.
        mRecommendAlbumsView.setOverScrollMode(OVER_SCROLL_NEVER);

        mRecommendAdapter = new RecommendAlbumsAdapter();
    }

    @Override
    public void addCollectClickListener(OnCollectItemClickListener listener) {
        // The adapter is always set by the constructor, so in practice this rejects only a null
        // listener, which is logged while any earlier listener stays in place.
        if (listener != null && mRecommendAdapter != null) {
            mRecommendAdapter.setOnCollectItemClickListener(listener);
        } else {
            Log.w(TAG, "add listener can not be null.");
        }
    }

    @Override
    public void addItemClickListener(OnItemClickListener listener) {
        // Same rule as addCollectClickListener, for clicks on a whole row.
        if (listener != null && mRecommendAdapter != null) {
            mRecommendAdapter.setOnItemClickListener(listener);
        } else {
            Log.w(TAG, "add listener can not be null.");
        }
    }

    @Override
    public void setRecommendAlbumsResource(
            List<RecommendSonglistViewEntity> entitys) {
        // If the list view was not found in the layout, nothing changes and only a warning is
        // logged.
        if (mRecommendAlbumsView != null) {
            // For null or empty input only the title is made visible; the adapter and the list
            // keep whatever they showed before.
            if (!isListEmpty(entitys)) {

                mRecommendAlbumsTitlte.setVisibility(View.GONE);
                // The same adapter instance is attached on each call, before its data is replaced,
                // and then told that its data changed.
                mRecommendAlbumsView.setAdapter(mRecommendAdapter);
                mRecommendAdapter.setResources(entitys);
                // setResources does not notify by itself, so this call is what makes the list
                // redraw.
                mRecommendAdapter.notifyDataSetChanged();
            } else {
                mRecommendAlbumsTitlte.setVisibility(View.VISIBLE);
            }
        } else {
            Log.w(TAG, "current resources list can not be null.");
        }
    }

    /**
     * 判断一个list是否为空
     * 
     * @param entitys
     * @return
     */
    private boolean isListEmpty(List<RecommendSonglistViewEntity> entitys) {
        // Null and an empty list are handled the same way.
        return entitys == null || entitys.isEmpty();
    }

    private static class RecommendAlbumsAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the entries; setResources replaces its whole contents.
         */
        private List<RecommendSonglistViewEntity> mResources;
        private OnCollectItemClickListener mCollectItemClickListener;
        private OnItemClickListener mItemClickListener;

        /**
         * constructor
         */
        public RecommendAlbumsAdapter() {
            mResources = new CopyOnWriteArrayList<RecommendSonglistViewEntity>();
        }

        /**
         * [将检索到的内容放到集合中]
         * 
         * @param resources
         *            [检索的内容]
         */
        public void setResources(List<RecommendSonglistViewEntity> resources) {
            // A null argument leaves the adapter empty.
            mResources.clear();
            if (resources != null) {
                mResources.addAll(resources);
            }
        }

        @Override
        public int getCount() {
            return mResources.size();
        }

        @Override
        public Object getItem(int position) {
            return mResources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                convertView = inflater.inflate(
                        R.layout.buletooth_custom_recommend_albums_list_item,
                        null);

                // Created once per inflated row and stored in its tag, so recycled rows reuse the
                // same view references.
                RecommendHolder holder = new RecommendHolder();
                holder.dropdownView = (ImageView) convertView
                        .findViewById(R.id.recommend_songs_dropdown);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.recommed_songs_name);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.recommed_songs_count);

                convertView.setTag(holder);
            }

            RecommendSonglistViewEntity entity = mResources.get(position);
            RecommendHolder holder = (RecommendHolder) convertView.getTag();
            // Must run before setViewTagValue, which copies this position onto the dropdown image;
            // otherwise a recycled row would report the position of the entry it showed before.
            holder.postion = position;
            setView(convertView, entity);
            // Both listeners are shared objects; they work out the row from tags, not from a
            // captured position.
            setViewListener(convertView, position);
            setViewTagValue(convertView);

            return convertView;
        }

        /**
         * [设置对应某个item的内容]
         * 
         * @param view
         *            [view]
         * @param entity
         *            [数据]
         */
        private void setView(View view, RecommendSonglistViewEntity entity) {
            RecommendHolder holder = (RecommendHolder) view.getTag();
            int recommend_count_id = R.string.recommend_albums_count;
            // The count is put into the recommend_albums_count string resource as a format
            // argument, and the result is shown under the list's name.
            String countVal = view.getContext().getString(recommend_count_id,
                    entity.count);
            holder.titleView.setText(entity.songlistName);
            holder.countView.setText(countVal);
        }

        /**
         * [为item中某个view添加监听]
         * 
         * @param view
         *            [view]
         * @param position
         *            [当前的位置]
         */
        private void setViewListener(View view, int position) {
            RecommendHolder holder = (RecommendHolder) view.getTag();
            // The image and the whole row get different listeners, so a tap on the image goes to
            // the collect listener and not to the item listener.
            holder.dropdownView.setOnClickListener(mDropdownClickListener);
            view.setOnClickListener(mViewItemClickListener);
        }

        /**
         * [添加对应按钮的监听]
         * 
         * @param listener
         *            [监听]
         */
        public void setOnCollectItemClickListener(
                OnCollectItemClickListener listener) {
            mCollectItemClickListener = listener;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mItemClickListener = listener;
        }

        /**
         * [为tag添加对应的值]
         * 
         * @param view
         *            [对应的view]
         */
        public void setViewTagValue(View view) {
            RecommendHolder holder = (RecommendHolder) view.getTag();
            // The image's tag holds the position as an Integer, while the row's tag holds the
            // holder; the two click listeners read position from these two different places.
            holder.dropdownView.setTag(holder.postion);
        }

        private View.OnClickListener mDropdownClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored Integer is turned into text and parsed back; for example, tag 4 gives
                // "4" and then 4, which is passed to the collect listener.
                Object val = v.getTag();
                mCollectItemClickListener.onSelectClick(Integer.parseInt(val
                        .toString()));
            }
        };

        private View.OnClickListener mViewItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row's tag is its holder; the listener receives both the entry at that
                // position and the position itself.
                RecommendHolder holder = (RecommendHolder) v.getTag();
                mItemClickListener.onItemClick(
                        mResources.get(holder.postion), holder.postion);
            }
        };

        /**
         * Holds one row's child views and the position last bound to it.
         */
        private static class RecommendHolder {
            ImageView dropdownView;
            TextView titleView;
            TextView countView;
            private int postion;
        }
    }

}

/*
 * Shows a list of albums with an empty-state text. setListResource gives an IListenAllAlbumsData
 * to the inner AlbumListAdapter, which draws each row from it by position: cover, title, a summary
 * of category plus amount, a corner badge chosen from the row's upc type, and, for level-gated
 * albums, a level lock that dims the row. Row clicks are turned back into positions and passed to
 * the one OnListClickListener registered through addOnListClickListener. The cover loads in the
 * background and is skipped while the adapter reports scrolling.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.RoundImageTask;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.adapter.AbsBaseAdapter;

public class ListenAllAlbumsView extends LinearLayout implements IListenAllAlbumsView {
    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Created in initLoadView and reused by every setListResource call.
     */
    private AlbumListAdapter mAllAlbumAdapter;

    public ListenAllAlbumsView(Context context) {
        super(context);
        initLoadView();
    }

    public ListenAllAlbumsView(Context ctx, AttributeSet att) {
        super(ctx, att);
        initLoadView();
    }

    private void initLoadView() {
        // Layout params are set before inflating and ask for match-parent width and height for
        // this view itself.
        initLayoutParam();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.fragment_list_base, this);
        mListView = (ListView) findViewById(R.id.fragment_list);
        mEmptyView = (TextView) findViewById(R.id.fragment_empty);
        mAllAlbumAdapter = new AlbumListAdapter();
    }

    private void initLayoutParam() {
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutParams lp = new LayoutParams(match, match);
        this.setLayoutParams(lp);
    }

    @Override
    public void addOnListClickListener(OnListClickListener listener) {
        // The adapter keeps only one listener, so a second call replaces the first.
        if (mAllAlbumAdapter != null) {
            mAllAlbumAdapter.addOnListClickListener(listener);
        }
    }

    @Override
    public void setListResource(IListenAllAlbumsData viewData) {
        // A null source is ignored and leaves the list and empty view as they were. Otherwise the
        // empty text is hidden and the adapter is re-attached so the list rebinds.
        if (viewData != null) {
            mEmptyView.setVisibility(View.GONE);
            mAllAlbumAdapter.setData(viewData);
            mListView.setAdapter(mAllAlbumAdapter);
        }
    }

    /**
     * Puts the list and the empty text in opposite states. Only VISIBLE and INVISIBLE are handled,
     * so GONE or any other value changes nothing.
     */
    public void setListViewVisibleStatus(int visible){
        if (visible == View.VISIBLE){
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        }else if(visible == View.INVISIBLE){
            mListView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
    private static class AlbumListAdapter extends AbsBaseAdapter {
        private IListenAllAlbumsData mViewData;
        private OnListClickListener mOnListClickListener;

        /**
         * Lock badge per level, indexed by level. Levels 2 to 10 and each multiple of 5 from 15 to
         * 95 have their own drawable, and every other slot holds 0. The array has 96 entries, so
         * index 95 is the last.
         */
        public int[] LockResId = {0, 0, R.drawable.lv2,
                R.drawable.lv3, R.drawable.lv4, R.drawable.lv5,
                R.drawable.lv6, R.drawable.lv7, R.drawable.lv8,
                R.drawable.lv9, R.drawable.lv10, 0,
                0, 0, 0, R.drawable.lv15, 0,
                0, 0, 0, R.drawable.lv20, 0,
                0, 0, 0, R.drawable.lv25, 0,
                0, 0, 0, R.drawable.lv30, 0,
                0, 0, 0, R.drawable.lv35, 0,
                0, 0, 0, R.drawable.lv40, 0,
                0, 0, 0, R.drawable.lv45, 0,
                0, 0, 0, R.drawable.lv50, 0,
                0, 0, 0, R.drawable.lv55, 0,
                0, 0, 0, R.drawable.lv60, 0,
                0, 0, 0, R.drawable.lv65, 0,
                0, 0, 0, R.drawable.lv70, 0,
                0, 0, 0, R.drawable.lv75, 0,
                0, 0, 0, R.drawable.lv80, 0,
                0, 0, 0, R.drawable.lv85, 0,
                0, 0, 0, R.drawable.lv90, 0,
                0, 0, 0, R.drawable.lv95};

        public AlbumListAdapter() {

        }

        /**
         * A null source is ignored, so the previous data stays in place.
         */
        public synchronized void setData(IListenAllAlbumsData viewData) {
            if (viewData != null) {
                mViewData = viewData;
            }
        }

        @Override
        public int getCount() {
            // The row count comes straight from the data source, so setData must have been given a
            // source before the list asks for it.
            return mViewData.getSize();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled row already carries its ViewHolder as its tag, so inflation and lookups
            // happen only for new rows. setView rebinds every field in both cases.
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listen_album_list_item, null);
                ViewHolder holder = new ViewHolder();
                holder.coverView = (CircleImageView) v.findViewById(R.id.index_songs_album_cover);
                holder.title = (TextView) v.findViewById(R.id.child_album_name);
                holder.summary = (TextView) v.findViewById(R.id.child_album_path);
                holder.hotMask = (ImageView) v.findViewById(R.id.new_album_mark);
                holder.levelLock = (ImageView)v.findViewById(R.id.level_album_lock);
                v.setTag(holder);

            }

            setView(v, position);
            return v;
        }

        public void addOnListClickListener(OnListClickListener listener) {
            mOnListClickListener = listener;
        }

        private void setView(View v, int position) {
            // The lock and alpha are reset first because rows are recycled. Without this, a row
            // reused from a locked album would stay dimmed and locked.
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.levelLock.setVisibility(View.GONE);
            v.setAlpha(1.0f);
            // Badge by upc type: FLAG_FESTIVAL_ZQ, FLAG_NEW, FLAG_HOT, FLAG_FESTIVAL_GQ and
            // FLAG_FESTIVAL_SD each pick their own drawable. Any other type hides the badge, so a
            // recycled row drops its old one.
            if (mViewData.getUpcType(position) == IListenAllAlbumsData.ListenAllAlbumsType.FLAG_FESTIVAL_ZQ) {
                holder.hotMask.setBackgroundResource(R.drawable.icon_zhongqiu);
                holder.hotMask.setVisibility(View.VISIBLE);
            } else if (mViewData.getUpcType(position) == IListenAllAlbumsData.ListenAllAlbumsType.FLAG_NEW) {
                holder.hotMask.setBackgroundResource(R.drawable.ico_new);
                holder.hotMask.setVisibility(View.VISIBLE);
            } else if (mViewData.getUpcType(position) == IListenAllAlbumsData.ListenAllAlbumsType.FLAG_HOT) {
                holder.hotMask.setBackgroundResource(R.drawable.ico_hot);
                holder.hotMask.setVisibility(View.VISIBLE);
            } else if (mViewData.getUpcType(position) == IListenAllAlbumsData.ListenAllAlbumsType.FLAG_FESTIVAL_GQ) {
                holder.hotMask.setBackgroundResource(R.drawable.icon_guoqing);
                holder.hotMask.setVisibility(View.VISIBLE);
            } else if (mViewData.getUpcType(position) == IListenAllAlbumsData.ListenAllAlbumsType.FLAG_FESTIVAL_SD) {
                holder.hotMask.setBackgroundResource(R.drawable.icon_shengdan);
                holder.hotMask.setVisibility(View.VISIBLE);
            } else {
                holder.hotMask.setVisibility(View.GONE);
            }
            // The position is stored under the view's id as key. mItemClickListener reads it back
            // with the same key, so both must change together.
            // an album locked by level shows the lock over its dimmed row
            if (mViewData.isLevleShared(position)) {
                // For example, level 7 maps to lv7, while level 12 maps to slot 0 and so to the
                // generic lv_lock, as does any level of 96 or more.
                setLock(v, getLockImageResId(mViewData.getLevel(position)));
            }
            v.setTag(v.getId(), position);
            v.setOnClickListener(mItemClickListener);
            holder.title.setText(mViewData.getTitle(position));
            // The summary is the category followed by the album_summry string formatted with the
            // amount.
            String text = v.getContext().getResources()
                    .getString(R.string.album_summry, mViewData.getAmount(position));
            holder.summary.setText(mViewData.getCategory(position) + text);
            // While scrolling, the cover is not requested, so a recycled row keeps whatever image
            // it showed until it is bound again.
            if (!isScrolling()) {
                RoundImageTask task = new RoundImageTask(holder.coverView, mViewData.getImageUrl(position));
                AsyncImageLoader.post(task);
            }
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        class ViewHolder {
            CircleImageView coverView;
            TextView title;
            TextView summary;
            ImageView hotMask;
            ImageView levelLock;
        }

        /**
         * One listener is shared by every row and finds the clicked row from its position tag. The
         * click is dropped if no listener has been registered.
         */
        private OnClickListener mItemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(v.getId());
                if (mOnListClickListener != null){
                    mOnListClickListener.onSelectClick(position);
                }

            }
        };

        /**
         * Dims the whole row to half opacity and shows the lock at full opacity; a resId of 0
         * falls back to lv_lock.
         */
        private void setLock(View convertView, int resId) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.levelLock.setBackgroundResource(resId != 0 ? resId : R.drawable.lv_lock);
            holder.levelLock.setVisibility(View.VISIBLE);
            convertView.setAlpha(0.5f);
            holder.levelLock.setAlpha(1.0f);

        }

        /**
         * Levels beyond the table return 0, which setLock turns into the generic lock.
         */
        public int getLockImageResId(int level){
            return LockResId.length > level ? LockResId[level] : 0;
        }


    }

}

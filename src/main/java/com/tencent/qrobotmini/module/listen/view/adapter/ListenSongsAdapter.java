/*
 * Adapter that draws song rows from an IListenAlbumSongData by position. The data must be set
 * before the list asks for a count. getView reuses a cached ViewHolder, records the row position,
 * fills the views and stores that position as keyed tags on the row and its more button. A row
 * click reports the position to the item listener. The more button opens a menu whose items depend
 * on the display flags, and the chosen position is kept in mDialogPostionParam for the menu
 * listeners, which pass it to the more-click listener.
 */
package com.tencent.qrobotmini.module.listen.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongData;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;

public class ListenSongsAdapter extends BaseAdapter {

    private static final String TAG = "SongsAdapter";
    private IListenAlbumSongData mViewData;
    private IListenAlbumSongsListView.OnSongItemClickListener mItemClickListener;
    private IListenAlbumSongsListView.OnSongMoreClickListener mMoreClickListener;
    /**
     * -1 until a menu has been opened, then overwritten with the row position each time
     * showMenuDialog runs.
     */
    private int mDialogPostionParam = -1;
    /**
     * Replaced by a new dialog on every more-button tap. The menu listeners dismiss whichever one
     * is current.
     */
    private AnimationMenuDialog mMenuDialog;
    /**
     * By default the menu offers like, collect and download, and hides remove-like.
     */
    private boolean mDisplayLikeItem = true;
    private boolean mDisplayCollItem = true;
    private boolean mDisplayDownItem = true;
    private boolean mDisplayRemoveLikeItem = false;

    private int mCurrentPlayPostion;

    public ListenSongsAdapter() {
        super();
    }

    @Override
    public int getCount() {
        // Reads straight from mViewData, so setResource or setAlbumSongsListData must have been
        // called first.
        return mViewData.getSize();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    public void setResource(IListenAlbumSongData albumSongData) {
        mViewData = albumSongData;
    }

    public void setPlayingPostion(int postion) {
        // Stores the position and asks the list to redraw its rows.
        mCurrentPlayPostion = postion;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Only newly inflated rows build a ViewHolder. Recycled rows already carry theirs as their
        // plain tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.view_listen_album_songs_list_item, viewGroup, false);
            final ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.album_song_name);
            holder.albumName = (TextView) view.findViewById(R.id.album_song_from_album);
            holder.moreBtn = (ImageButton) view.findViewById(R.id.album_songs_list_more_btn);
            holder.downloaded = (ImageView) view.findViewById(R.id.album_songs_list_item_download);
            holder.playingIcon = view.findViewById(R.id.playing_icon);
            holder.musicTime = (TextView) view.findViewById(R.id.fragment_list_Date);
            view.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Set on every call because a recycled row may now show a different position.
        holder.position = position;

        setViewValue(view);
        setViewListener(view);
        return view;
    }

    private void setViewListener(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The position is stored under each view's own id, so getViewPointionVlaue can read it
        // back with v.getId() from whichever view was clicked.
        view.setTag(view.getId(), holder.position);
        holder.moreBtn.setTag(holder.moreBtn.getId(), holder.position);
        // One listener instance is shared by every row. Each click finds its row through the
        // position tag, not through a captured variable.
        holder.moreBtn.setOnClickListener(mMoreBtnClickListener);
        view.setOnClickListener(mConvertViewClickListener);
    }

    private View.OnClickListener mConvertViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                int postion = getViewPointionVlaue(v);
                mItemClickListener.onSongItemClick(postion);
            }
        }
    };

    private View.OnClickListener mMoreBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int postion = getViewPointionVlaue(v);
            showMenuDialog(v.getContext(), postion);
        }
    };

    /**
     * Reads the tag stored under the view's id and parses its string form. For example, Integer 3
     * becomes "3", which parses to 3. A missing or empty tag yields 0.
     */
    private int getViewPointionVlaue(View v) {
        Object object = v.getTag(v.getId());
        int position = 0;
        if (object != null) {
            String value = object.toString();
            if (!TextUtils.isEmpty(value)) {
                position = Integer.parseInt(value);
            }
        }
        return position;
    }

    private void showMenuDialog(Context context, int dialogPostionParam) {
        // Saved because the menu listeners only receive the clicked menu view and need this to
        // know which song was chosen.
        mDialogPostionParam = dialogPostionParam;
        mMenuDialog = new AnimationMenuDialog(context);
        mMenuDialog.setVolumeVisible(View.GONE);
        // Items are added in the order like, remove-like, collect, download, and each appears only
        // when its display flag is true.
        if (mDisplayLikeItem) {
            mMenuDialog.addMenuItem("添加到喜欢", R.drawable.wifi_fun_like, mMenuLikeClickListener);
        }
        if (mDisplayRemoveLikeItem) {
            mMenuDialog.addMenuItem("从喜欢中移除", R.drawable.wifi_fun_like, mMenuRemoveLikeClickListener);
        }
        if (mDisplayCollItem) {
            mMenuDialog.addMenuItem("收藏到歌单", R.drawable.fun_list, mMenuCollClickListener);
        }
        if (mDisplayDownItem) {
            mMenuDialog.addMenuItem("下载", R.drawable.fun_download, mMenuDownClickListener);
        }
        mMenuDialog.showMenuDialog();
    }
    static class ViewHolder {
        TextView title;
        TextView albumName;
        ImageButton moreBtn;
        ImageView downloaded;
        View playingIcon;
        TextView musicTime;

        int position;
    }

    private void setViewValue(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        int postion = holder.position;
        holder.title.setText(mViewData.getTitle(postion));
        holder.albumName.setText(mViewData.getAlbumName(postion));
        // Reset to GONE first because a recycled row may still show the icon from an earlier
        // position.
        holder.playingIcon.setVisibility(View.GONE);
        if (mViewData.isDisplayPlayingIcon() && mViewData.getIsPlaying(postion)) {
            holder.playingIcon.setVisibility(View.VISIBLE);
        }
        // When play time is displayed, the more button is hidden, so those rows cannot open the
        // menu.
        if (mViewData.isDisplayPlayTime()) {
            holder.moreBtn.setVisibility(View.GONE);
            holder.musicTime.setVisibility(View.VISIBLE);
            holder.musicTime.setText(mViewData.getTrackPlayTime(postion));
        }
        // Status 0 hides the icon, 4 shows the downloaded drawable, and any other value, for
        // example 2, shows the downloading drawable.
        if (mViewData.getDownloadStatus(postion) == 0) {
            holder.downloaded.setVisibility(View.GONE);
        } else if (mViewData.getDownloadStatus(postion) != 4) {
            holder.downloaded.setVisibility(View.VISIBLE);
            holder.downloaded.setBackgroundResource(R.drawable.album_index_downloading);
        } else {
            // a recycled row may have hidden the icon before
            holder.downloaded.setVisibility(View.VISIBLE);
            holder.downloaded.setBackgroundResource(R.drawable.album_index_downloaded);
        }
    }

    /**
     * Writes the same field as setResource, so whichever is called last wins.
     */
    public void setAlbumSongsListData(IListenAlbumSongData data) {
        mViewData = data;
    }

    public void setOnSongItemClickListener(IListenAlbumSongsListView.OnSongItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnSongMoreClickListener(IListenAlbumSongsListView.OnSongMoreClickListener listener) {
        mMoreClickListener = listener;
    }

    public void setIsDisplayLikeItem(boolean boo) {
        this.mDisplayLikeItem = boo;
    }

    public void setIsDisplayCollItem(boolean boo) {
        this.mDisplayCollItem = boo;
    }

    public void setIsDisplayDownItem(boolean boo) {
        this.mDisplayDownItem = boo;
    }

    public void setIsDisplayRemoveLikeItem(boolean boo) {
        this.mDisplayRemoveLikeItem = boo;
    }

    private View.OnClickListener mMenuLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, only a warning is logged, with a new exception for its stack
            // trace, and the dialog stays open. The other three menu listeners follow the same
            // pattern.
            if (mMoreClickListener == null) {
                Log.w(TAG, "current more click listener can not be null.", new NullPointerException());
            } else {
                mMoreClickListener.onSongMoreLikeClick(mDialogPostionParam);
                mMenuDialog.dismiss();
            }
        }
    };

    private View.OnClickListener mMenuCollClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMoreClickListener == null) {
                Log.w(TAG, "current more click listener can not be null.", new NullPointerException());
            } else {
                mMoreClickListener.onSongMoreFavorClick(mDialogPostionParam);
                mMenuDialog.dismiss();
            }
        }
    };
    private View.OnClickListener mMenuDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMoreClickListener == null) {
                Log.w(TAG, "current more click listener can not be null.", new NullPointerException());
            } else {
                mMoreClickListener.onSongMoreDownloadClick(mDialogPostionParam);
                mMenuDialog.dismiss();
            }
        }
    };

    private View.OnClickListener mMenuRemoveLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMoreClickListener == null) {
                Log.w(TAG, "current more click listener can not be null.", new NullPointerException());
            } else {
                mMoreClickListener.onSongMoreRemoveLikeClick(mDialogPostionParam);
                mMenuDialog.dismiss();
            }
        }
    };
}

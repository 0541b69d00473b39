/*
 * Builds the header of an album's song list: cover, name, category path and song count, plus a
 * play button and a more button. The more button opens a menu dialog whose three entries forward
 * to the collect, download-all and album-info callbacks of one OnSongAlbumHeaderDetailClickListner
 * set through setDetailListener. Cover and play clicks go straight to plain click listeners
 * supplied by the caller.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.RoundImageTask;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;
import com.tencent.qrobotmini.model.listen.R;

public class ListenAlbumSongsListHeaderView extends FrameLayout implements IListenAlbumSongsListHeaderView {
    private final static String TAG = "AlbumSongsListHeaderView";
    private CircleImageView mAlbumSongsListCover;
    private TextView mAlbumName;
    private TextView mAlbumType;
    private TextView mAlbumSongsCount;
    private Button mAlbumDetailBtn;
    private Button mAlbumPlayBtn;
    /**
     * Receives the three menu callbacks. It stays null until setDetailListener is called, and
     * until then each menu entry only logs a warning.
     */
    private OnSongAlbumHeaderDetailClickListner mOnSongAlbumMenuClickListner;

    public ListenAlbumSongsListHeaderView(Context context) {
        super(context);
        loadInitLayout();
    }

    public ListenAlbumSongsListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public ListenAlbumSongsListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    /**
     * Inflates the header into this frame and wires the more button. Instance field initializers,
     * including mDetailBtnListener, run before the constructor body calls this method, so the
     * listener attached here is already built.
     */
    private void loadInitLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_listen_album_songs_list_header, this);

        mAlbumSongsListCover = (CircleImageView) findViewById(R.id.activity_album_cover);
        mAlbumName = (TextView)findViewById(R.id.album_name);
        mAlbumType = (TextView)findViewById(R.id.breadcrumb);
        mAlbumSongsCount = (TextView)findViewById(R.id.album_songs_num);
        mAlbumDetailBtn = (Button)findViewById(R.id.album_index_more);
        mAlbumPlayBtn = (Button)findViewById(R.id.album_index_play);
        mAlbumDetailBtn.setOnClickListener(mDetailBtnListener);
    }
    
    /**
     * Collect entry of the menu; it reads mOnSongAlbumMenuClickListner when clicked, not when the
     * menu is built.
     */
    private OnClickListener mCollClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnSongAlbumMenuClickListner == null){
                Log.w(TAG,"mCollClickListener.mOnSongAlbumMenuClickListner == null.");
            }else{
                mOnSongAlbumMenuClickListner.onSongAlbumHeaderCollectClick();
            }
        }
    };
    
    /**
     * Download-all entry, with the same null handling as the collect entry.
     */
    private OnClickListener mDownAllClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnSongAlbumMenuClickListner == null){
                Log.w(TAG,"mDownAllClickListener.mOnSongAlbumMenuClickListner == null.");
            }else{
                mOnSongAlbumMenuClickListner.onSongAlbumHeaderDownloadClick();
            }
        }
    };
    
    /**
     * Album-info entry, with the same null handling.
     */
    private OnClickListener mAlbumInfoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnSongAlbumMenuClickListner == null){
                Log.w(TAG,"mDownAllClickListener.mAlbumInfoClickListener == null");
            }else{
                mOnSongAlbumMenuClickListner.onSongAlbumHeaderInfoClick();
            }
        }
    };
    
    /**
     * A new AnimationMenuDialog is built on every click, with its volume control hidden. It gets
     * three entries in fixed order (collect, download all, album info), each bound to the matching
     * listener above.
     */
    private OnClickListener mDetailBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	AnimationMenuDialog menuDialog = new AnimationMenuDialog(getContext());
            menuDialog.setVolumeVisible(View.GONE);
        	String addSongListToCollTitle = "收藏为歌单";
        	menuDialog.addMenuItem(addSongListToCollTitle, R.drawable.fun_list, mCollClickListener);
        	menuDialog.addMenuItem("下载全部", R.drawable.fun_download, mDownAllClickListener);
        	menuDialog.addMenuItem("专辑信息", R.drawable.fun_info, mAlbumInfoClickListener);
            menuDialog.show();
        }
    };
    
    @Override
    public void setAlbumSongsListHeaderData(IAlbumSongsHeaderData data){
        mAlbumName.setText(data.getAlbumName());
        // The count is wrapped in fixed text, so 12 gives 共12首. The category line joins main and
        // sub type with " > ", so A and B give "A > B".
        mAlbumSongsCount.setText("共"+data.getAlbumSongCount()+"首");
        mAlbumType.setText(data.getAlbumMainType()+" > "+data.getAlbumSubType());
        AsyncImageLoader.post(new RoundImageTask(mAlbumSongsListCover, data.getAlbumCover()));
    }


    /**
     * addImageListener and setConvertIconClickListener both set the cover's single click listener,
     * so whichever is called last replaces the other.
     */
    @Override
    public void addImageListener(OnClickListener listener) {
        mAlbumSongsListCover.setOnClickListener(listener);
    }

    @Override
    public void setDetailListener(OnSongAlbumHeaderDetailClickListner listener) {
        mOnSongAlbumMenuClickListner = listener;
    }

    @Override
    public void setPlayListener(OnClickListener listener) {
        mAlbumPlayBtn.setOnClickListener(listener);
    }

    @Override
    public void setConvertIconClickListener(OnClickListener listener) {
        mAlbumSongsListCover.setOnClickListener(listener);
    }

}

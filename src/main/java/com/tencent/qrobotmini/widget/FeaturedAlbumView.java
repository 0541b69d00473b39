/*
 * Album tile with a network cover image, a name, a count line, an optional badge and a mask
 * overlay. Both constructors inflate the tile layout into this frame and cap the name width
 * relative to the screen. setData stores an AlbumEntity and setView renders it, while reload
 * renders the stored entity again. Cover images load through Volley with the application request
 * queue and the shared LruImageCache.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;

public class FeaturedAlbumView extends FrameLayout {
    /**
     * Compared with AlbumEntity.upc; setView shows a badge only for FLAG_NEW and FLAG_HOT and
     * hides it for every other value.
     */
    public final static String FLAG_NONE = "0";
    public final static String FLAG_NEW = "1";
    public final static String FLAG_HOT = "2";
    public final static String FLAG_LEVEL = "3";
    public final static String FLAG_FESTIVAL_ZQ = "4";
    public final static String FLAG_FESTIVAL_GQ = "5";
    public final static String FLAG_FESTIVAL_SD = "7";
    public final static String FLAG_FESTIVAL_JQ = "8";

    private NetworkImageView mAlbumImageView;
    private ImageView mAlbumMaskView;
    private TextView mAlbumNameTextView;
    private TextView mAlbumCountTextView;
    private ImageView mFlagView;

    private Bitmap mBitmap;
    /**
     * Set by both constructors.
     */
    private Context mContext;
    private AlbumEntity albumData;

    public FeaturedAlbumView(Context context) {
        super(context);
        this.mContext = context;
        setupViews();
    }

    public FeaturedAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, then added as the only child of this frame.
        View view = inflater.inflate(R.layout.buletooth_featured_album_view, null);
        mAlbumImageView = (NetworkImageView)view.findViewById(R.id.album_imgview);
        mAlbumMaskView = (ImageView)view.findViewById(R.id.album_mask);
        mAlbumNameTextView = (TextView)view.findViewById(R.id.album_name);
        mAlbumCountTextView = (TextView)view.findViewById(R.id.album_count);
        mFlagView = (ImageView)view.findViewById(R.id.ico_new);

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mAlbumNameTextView.getLayoutParams();
        // The name gets 55% of the display width; a 1080 px display gives 594 px.
        lp.width = (int)(width * 0.55f);
        mAlbumNameTextView.setLayoutParams(lp);
        addView(view);
    }

    /**
     * Loads the given URL directly and leaves albumData unchanged.
     */
    public void setAlbumImageView(String url) {
        RequestQueue requestQueue = BaseApplication.getInstance().getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, LruImageCache.instance());
        mAlbumImageView.setImageUrl(url, imageLoader);
    }

    public void setData(AlbumEntity data) {
        this.albumData = data;
        setView();
    }

    public AlbumEntity getData() {
        return this.albumData;
    }

    @Deprecated
    // 备用
    public void recycle() {
        // The image view is cleared first so it no longer draws the bitmap once it is recycled.
        mAlbumImageView.setImageBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Renders the stored albumData again; called before setData, it ends in the
     * NullPointerException that setView catches.
     */
    public void reload() {
        setView();
    }

    private void setView() {
        // A NullPointerException, such as one from a null albumData, is printed and can leave the
        // views only partly updated.
        try {
            if (mContext != null) {
                ImageLoader imageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(),
                                LruImageCache.instance());
                // This resource is shown until the 300-size cover loads.
                mAlbumImageView.setDefaultImageResId(R.drawable.album_index_cover);
                mAlbumImageView.setImageUrl(albumData.getCoverUrlBySize(300), imageLoader);

                Resources res = mContext.getResources();
                // The count is formatted into the album_count string, and the category name is
                // appended unless it is empty or equals "recommend_cate_name".
                String count = res.getString(R.string.album_count, albumData.count);
                boolean isRecommed = TextUtils.equals(albumData.categoryName, "recommend_cate_name");
                if (!TextUtils.isEmpty(albumData.categoryName) && !isRecommed) {
                    count = count + albumData.categoryName;
                }
                mAlbumNameTextView.setText(albumData.name);
                mAlbumCountTextView.setText(count);
                if (FLAG_NEW.equals(albumData.upc)) {
                    mFlagView.setBackgroundResource(R.drawable.ico_new);
                    mFlagView.setVisibility(View.VISIBLE);
                } else if (FLAG_HOT.equals(albumData.upc)) {
                    mFlagView.setBackgroundResource(R.drawable.ico_hot);
                    mFlagView.setVisibility(View.VISIBLE);
                } else {
                    mFlagView.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setAlbumImageView(int id) {
        // Setting the resource as the default too keeps it on screen if the NetworkImageView falls
        // back to its default image.
        mAlbumImageView.setDefaultImageResId(id);
        mAlbumImageView.setImageResource(id);
    }

    public void setAlbumMaskVisible(boolean visible) {
        if (mAlbumMaskView != null) {
            // A hidden mask uses INVISIBLE, so it keeps its layout space; setVisibility is called
            // only when the state actually changes.
            if (visible && mAlbumMaskView.getVisibility() != View.VISIBLE) {
                mAlbumMaskView.setVisibility(View.VISIBLE);
            } else if (!visible && mAlbumMaskView.getVisibility() != View.INVISIBLE) {
                mAlbumMaskView.setVisibility(View.INVISIBLE);
            }
        }
    }

}

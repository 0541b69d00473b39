/*
 * Builds an album card from an inflated layout with a circular cover image, a mask, name and count
 * text, and a flag badge, and fills it from a SpeciolViewData. setLoadData stores the data and
 * starts showing the cover, either loaded in the background from a URL or set directly from a
 * bitmap. It then fills the text and badge through setView. reload repeats only that
 * text-and-badge step from the stored data. The optional OnLoadIconListener is told each time a
 * cover is shown.
 */
package com.tencent.qrobotmini.module.grow.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BaseAsyncImageTask;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;
import com.tencent.qrobotmini.module.grow.R;

public class GrowFeaturedAlbumView extends FrameLayout {

    /**
     * Of these values, setView gives a badge only for FLAG_NEW and FLAG_HOT; every other value,
     * including null, hides the flag view.
     */
    public static final String FLAG_NONE = "0";
    public static final String FLAG_NEW = "1";
    public static final String FLAG_HOT = "2";
    public static final String FLAG_LEVEL = "3";
    public static final String FLAG_FESTIVAL_ZQ = "4";
    public static final String FLAG_FESTIVAL_GQ = "5";
    public static final String FLAG_FESTIVAL_SD = "6";
    private static final String TAG = "FeaturedAlbumView";
    private CircleImageView mAlbumImageView;
    private ImageView mAlbumMaskView;
    private TextView mAlbumNameTextView;
    private TextView mAlbumCountTextView;
    private ImageView mFlagView;
    private Bitmap mBitmap;
    private SpeciolViewData mDataView;
    private OnLoadIconListener mDownloadIconListener;

    public void setOnloadIconListener(OnLoadIconListener listener) {
        mDownloadIconListener = listener;
    }

    public GrowFeaturedAlbumView(Context context) {
        super(context);
        setupViews();
    }

    public GrowFeaturedAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }


    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so its root layout params are dropped, and
        // addView then gives it default FrameLayout params that fill this view.
        View view = inflater.inflate(R.layout.view_grow_featured_album, null);
        mAlbumImageView = (CircleImageView) view.findViewById(R.id.grow_album_imgview);
        mAlbumMaskView = (ImageView) view.findViewById(R.id.grow_album_mask);
        mAlbumNameTextView = (TextView) view.findViewById(R.id.grow_album_name);
        mAlbumCountTextView = (TextView) view.findViewById(R.id.grow_album_count);
        mFlagView = (ImageView) view.findViewById(R.id.grow_ico_new);
        addView(view);
    }

    public void setInitData(SpeciolViewData initData) {
        mAlbumImageView.setImageResource(initData.defaultId);
    }

    public void setDefulatImage(int resid) {
        mAlbumImageView.setImageResource(resid);
    }

    /**
     * A non-empty URL wins over a bitmap. If neither is present, the method logs and returns
     * before setView, so the old name, count and badge stay on screen even though mDataView
     * already points at the new data.
     */
    public void setLoadData(SpeciolViewData data) {
        mDataView = data;

        String imgUrl = mDataView.iconUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            BaseAsyncImageTask task = new BaseAsyncImageTask(mAlbumImageView, imgUrl) {
                @Override
                public void onDisplay(Drawable resource) {
                    super.onDisplay(resource);
                    notifyLoadListenerCall();
                }
            };
            AsyncImageLoader.post(task);
        } else if (mDataView.bitmap != null) {
            mAlbumImageView.setImageBitmap(mDataView.bitmap);
            notifyLoadListenerCall();
        } else {
            Log.w(TAG, "imager url and bitmap object can't null");
            return;
        }

        setView();
    }

    /**
     * Overwrites only the count text; a later setLoadData or reload puts mDataView.count back.
     */
    public void setRankCount(int rank) {
        mAlbumCountTextView.setText(getResources().getString(R.string.album_count, rank));
    }

    @Deprecated
    public void recycle() {
        mAlbumImageView.setImageBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Must follow a successful setLoadData, since setView reads mDataView without a null check.
     */
    public void reload(){
        setView();
    }

    private void setView() {
        mAlbumNameTextView.setText(mDataView.name);
        mAlbumCountTextView.setText(getResources().getString(R.string.album_count, mDataView.count));
        String upc = mDataView.upc;
        // TextUtils.equals accepts a null upc and returns false, so null falls to the GONE branch;
        // for example upc "2" shows the hot badge, while "3" hides the flag.
        if (TextUtils.equals(FLAG_NEW, upc)) {
            mFlagView.setBackgroundResource(R.drawable.grow_ico_new);
            mFlagView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(FLAG_HOT, upc)) {
            mFlagView.setBackgroundResource(R.drawable.grow_ico_hot);
            mFlagView.setVisibility(View.VISIBLE);
        } else {
            mFlagView.setVisibility(View.GONE);
        }
    }

    private void notifyLoadListenerCall() {
        if (mDownloadIconListener != null) {
            mDownloadIconListener.onLoadSucc();
        }
    }

    /**
     * Visibility is changed only when it differs from the target; hiding uses INVISIBLE, so the
     * mask keeps its space in the layout.
     */
    public void setAlbumMaskVisible(boolean isVisible) {
        if (mAlbumMaskView != null) {
            if (isVisible && mAlbumMaskView.getVisibility() != View.VISIBLE) {
                mAlbumMaskView.setVisibility(View.VISIBLE);
            } else if (!isVisible && mAlbumMaskView.getVisibility() != View.INVISIBLE) {
                mAlbumMaskView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called on success only; no failure callback exists, so a listener is never told when a URL
     * load does not display.
     */
    public interface OnLoadIconListener {
        void onLoadSucc();
    }

    /**
     * Plain holder filled by the caller: iconUrl or bitmap supplies the cover, upc is matched
     * against the FLAG_ strings, and defaultId is the resource used by setInitData.
     */
    public static class SpeciolViewData {
        public String iconUrl;
        public Bitmap bitmap;
        public String name;
        public int count;
        public String upc;
        public int defaultId;
    }
}

/*
 * Shows one album card: a circular cover image, a mask overlay, a name, a count and an optional
 * new/hot badge, all taken from a layout inflated in the constructor. setInitData shows only a
 * placeholder icon, and setLoadData stores the data source and then loads the cover for a given
 * index. The cover comes from a URL through the async loader, or else from an in-memory bitmap.
 * setLoadData then fills the texts and badge through setView. reload and refreshData reuse the
 * stored source, so they only have an effect after setLoadData has stored it. A single listener
 * hears when a cover has been displayed.
 */
package com.tencent.qrobotmini.module.listen.view.widget;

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
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.view.IListenSpecialView;

/**
 * @Ds 专辑总得视图
 * 
 */
public class ListenFeaturedAlbumView extends FrameLayout
{

	/**
	 * TAG
	 */
	private static final String TAG = "FeaturedAlbumView";

	/**
	 * Circular cover, first filled by setInitData with the placeholder and later replaced by
	 * setLoadData.
	 */
	private CircleImageView mAlbumImageView;

	private TextView mAlbumNameTextView;

	/**
	 * Overlay drawn over cards that are not selected; the owner toggles it through
	 * setAlbumMaskVisible.
	 */
	private ImageView mAlbumMaskView;

	private TextView mAlbumCountTextView;

	/**
	 * Source stored by setLoadData; setView reads name, count and badge code from it, so setView
	 * does nothing while this is still null.
	 */
	private IListenSpecialView.IListenSpecialViewData mDataView;

	/**
	 * Read and cleared only by recycle.
	 */
	private Bitmap mBitmap;

	/**
	 * Called by notifyLoadListenerCall after a cover is shown, whether it came from the async
	 * loader or straight from a bitmap.
	 */
	private OnLoadIconListener mDownloadIconListener;

	/**
	 * 标签图标
	 */
	private ImageView mFlagView;

	/**
	 * new
	 */
	public static final String FLAG_NEW = "1";

	/**
	 * hot
	 */
	public static final String FLAG_HOT = "2";

	/**
	 * setView only tests FLAG_NEW and FLAG_HOT; any other code, including this one and the
	 * festival codes, hides the badge.
	 */
	public static final String FLAG_LEVEL = "3";

	/**
	 * 节日标签
	 */
	public static final String FLAG_FESTIVAL_ZQ = "4";

	/**
	 * 节日标签
	 */
	public static final String FLAG_FESTIVAL_GQ = "5";

	/**
	 * 节日标签
	 */
	public static final String FLAG_FESTIVAL_SD = "6";

	/**
	 * 没有标签
	 */
	public static final String FLAG_NONE = "0";

	/**
	 * 设置图标加载完成监听
	 */
	public void setOnloadIconListener(OnLoadIconListener downloadIconListener)
	{
		// Holds one listener; a later call replaces the earlier one.
		mDownloadIconListener = downloadIconListener;
	}

	public ListenFeaturedAlbumView(Context context)
	{
		super(context);
		// Children are built here, so every view field is set once construction returns.
		setupViews();
	}

	public ListenFeaturedAlbumView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupViews();
	}

	/**
	 * 初始化子视图
	 */
	private void setupViews()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// With a null parent the root's layout_ attributes are ignored, and addView below gives
		// the root FrameLayout's default match-parent params.
		View view = inflater.inflate(R.layout.featured_album_view, null);

		mAlbumImageView = (CircleImageView) view.findViewById(R.id.album_imgview);

		mAlbumMaskView = (ImageView) view.findViewById(R.id.album_mask);

		mAlbumNameTextView = (TextView) view.findViewById(R.id.album_name);

		mAlbumCountTextView = (TextView) view.findViewById(R.id.album_count);

		mFlagView = (ImageView) view.findViewById(R.id.ico_new);

		addView(view);

	}

	/**
	 * 
	 * @param data
	 */
	public void setInitData(IListenSpecialView.IListenSpecialViewData data)
	{
		// Sets only the placeholder icon; name, count and badge stay as they are until
		// setLoadData.
		mAlbumImageView.setImageResource(data.getDefaultIconId());

	}

	/**
	 * @param postion
	 */
	public void setLoadData(IListenSpecialView.IListenSpecialViewData data, int postion)
	{
		this.mDataView = data;
		// A non-empty URL wins: the async path is taken even if the source also holds a bitmap for
		// this index.
		String imgUrl = this.mDataView.getBitmapUrl(postion);
		if (!TextUtils.isEmpty(imgUrl))
		{
			// The onDisplay override makes the listener fire only once the loader hands over the
			// drawable.
			BaseAsyncImageTask aysnc = new BaseAsyncImageTask(mAlbumImageView, imgUrl)
			{

				@Override
				public void onDisplay(Drawable df)
				{
					super.onDisplay(df);
					notifyLoadListenerCall();
				}
			};
			AsyncImageLoader.post(aysnc);
		}
		else
		{
			Bitmap bitmap = data.getBitmap(postion);
			if (bitmap != null)
			{
				mAlbumImageView.setImageBitmap(bitmap);

				notifyLoadListenerCall();
			}
			else
			{
				// With neither a URL nor a bitmap the method returns before setView, so the texts
				// keep their old values even though mDataView was already replaced.
				Log.w(TAG, "imager url and bitmap object can't null", new NullPointerException());
				return;
			}
		}

		// Texts and badge are set at once, while an async cover may still be loading.
		setView(postion);
	}

	/**
	 * 
	 * @param feaCount
	 */
	public void setRankCount(int feaCount)
	{

		// Overwrites the count written by setView; a later setView puts the source's count back.
		mAlbumCountTextView.setText(getResources().getString(R.string.album_count, feaCount));

	}

	@Deprecated
	public void recycle()
	{
		// The image is cleared first so the view no longer draws the bitmap once it is recycled.
		mAlbumImageView.setImageBitmap(null);

		if (mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * 按第一项数据重新设置视图
	 */
	public void reload()
	{
		// Always uses index 0, whatever index was given to setLoadData.
		setView(0);
	}

	/**
	 * 重新刷新当前显示项数据
	 * 
	 * @param pos
	 */
	public void refreshData(int pos)
	{
		setView(pos);
	}

	/**
	 * 根据参数 pos 来设置相应视图
	 * 
	 * @param pos
	 */
	private void setView(int pos)
	{
		if (mDataView != null)
		{
			mAlbumNameTextView.setText(mDataView.getName(pos));

			mAlbumCountTextView.setText(getResources().getString(R.string.album_count, mDataView.getCount(pos)));

			String upc = mDataView.getUpc(pos);

			// TextUtils.equals accepts null, so a null code falls through to GONE.
			if (TextUtils.equals(FLAG_NEW, upc))
			{
				mFlagView.setBackgroundResource(R.drawable.ico_new);

				mFlagView.setVisibility(View.VISIBLE);
			}
			else if (TextUtils.equals(FLAG_HOT, upc))
			{
				mFlagView.setBackgroundResource(R.drawable.ico_hot);

				mFlagView.setVisibility(View.VISIBLE);
			}
			else
			{
				mFlagView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 回调
	 */
	private void notifyLoadListenerCall()
	{
		if (this.mDownloadIconListener != null)
			this.mDownloadIconListener.onLoadSucc();
	}

	/**
	 * 设置遮罩的显示
	 * 
	 * @param isVisible
	 */
	public void setAlbumMaskVisible(boolean isVisible)
	{
		if (mAlbumMaskView != null)
		{
			// Visibility is only set when it changes; the hidden state is INVISIBLE, so the mask
			// keeps its space in the layout.
			if (isVisible && mAlbumMaskView.getVisibility() != View.VISIBLE)
			{
				mAlbumMaskView.setVisibility(View.VISIBLE);
			}
			else if (!isVisible && mAlbumMaskView.getVisibility() != View.INVISIBLE)
			{
				mAlbumMaskView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 图标加载完成回调
	 */
	public interface OnLoadIconListener
	{

		void onLoadSucc();

	}

}

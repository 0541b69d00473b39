/*
 * Runs a horizontal carousel of album cards inside a HorizontalScrollView, with an indicator bar
 * below that slides to the selected index. initVChildItem must run first: it creates one card per
 * data item, sizes the slots so any card can be centred on screen, computes the scroll offset of
 * each slot and masks every card except the selected one. loadVChildItem then fills the cards. The
 * layout's own touch listener on the scroll view turns a release into a one-step move left or
 * right, or a tap. A move scrolls, slides the bar, updates the masks and calls the scroll
 * listener, and a tap reports the current index to the click listener.
 */
package com.tencent.qrobotmini.module.listen.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.view.IListenSpecialView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Ds 水平滑动类
 * 
 */
public class ListenHScrollLayout extends LinearLayout
{

	/**
	 * 当前指定的Itme位置
	 */
	private int mCurrentPosition;

	/**
	 * 上一次底部滑动条所在位置
	 */
	private int mOldIndex = 0;
	/**
	 * 子项容器
	 */
	private LinearLayout mItemContainer;

	/**
	 * 底部滑动条图片
	 */
	private ImageView mFeaturedBottomLine;

	/**
	 * 底部滑动图位置集合
	 */
	private List<Integer> mBottomBarPostions;

	/**
	 * 当前指定点
	 */
	private int mPointion;

	/**
	 * Kept from loadInitView, where it inflates the scroll layout into this view.
	 */
	private LayoutInflater mInfalter;

	/**
	 * 滑动组件
	 */
	private HorizontalScrollView mScrollView;

	/**
	 * 屏幕宽度
	 */
	private int mScreenWidth;

	/**
	 * 最小CD宽度
	 */
	private int mMinCdWidth;

	/**
	 * Cd宽度
	 */
	private int mChildCDWidth;

	/**
	 * 两边子项外边距
	 */
	private int mMChildMargin;

	/**
	 * Cd之间边距
	 */
	private int mNChildMargin;

	/**
	 * 每项子控件实际布局的宽度值(包括Cd间以及Cd)
	 */
	private int mVChildWidth;

	/**
	 * 子项数量
	 */
	private int mCurrentItemCount = 0;

	/**
	 * Holds one listener; addOnHScrollListener replaces any earlier one.
	 */
	private OnScrollItemListener mScrollItemListener;

	/**
	 * Receives mCurrentPosition when a touch is released at the same x where it went down.
	 */
	private OnItemClickListener mClickItemListener;

	/**
	 * 
	 * @param l
	 */
	public void addOnHScrollListener(OnScrollItemListener l)
	{
		this.mScrollItemListener = l;
	}

	/**
	 * 
	 * @param l
	 */
	public void addFeaturedOnClickListener(OnItemClickListener l)
	{
		this.mClickItemListener = l;
	}

	/**
	 * 
	 * @param context
	 */
	public ListenHScrollLayout(Context context)
	{
		super(context);
		// Every constructor goes through loadInitView, so screen width and slot sizes are computed
		// only once, here.
		this.loadInitView();
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public ListenHScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.loadInitView();
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ListenHScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.loadInitView();
	}

	/**
	 * 初始化布局视图
	 */
	@SuppressWarnings("deprecation")
	private void loadInitView()
	{
		this.mInfalter = LayoutInflater.from(getContext());

		this.mBottomBarPostions = new CopyOnWriteArrayList<Integer>();
		//添加水平滑动控件
		View v = mInfalter.inflate(R.layout.fragment_special_scroll, this);

		this.mItemContainer = (LinearLayout) v.findViewById(R.id.linearLayout);

		this.mScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);

		this.mFeaturedBottomLine = (ImageView) v.findViewById(R.id.iv_bottom_line); //底部滑动条

		//获取当前显示窗口大小
		Resources res = this.getResources();
		DisplayMetrics dm = new DisplayMetrics();
		// Slot geometry is based on the display width, not on this view's measured width.
		getWindowManager(getContext()).getDefaultDisplay().getMetrics(dm);
		this.mScreenWidth = dm.widthPixels;

		final int cdWidthId = R.dimen.index_recommen_img_size;

		final int minCdWidthId = R.dimen.index_play_btn_width;

		this.mMinCdWidth = res.getDimensionPixelSize(minCdWidthId);

		this.mChildCDWidth = res.getDimensionPixelSize(cdWidthId);

		// Half the free space beside one centred disc; the gap between discs is then half of that.
		this.mMChildMargin = (mScreenWidth / 2) - (mChildCDWidth / 2);

		this.mNChildMargin = mMChildMargin / 2;

		this.mVChildWidth = this.mChildCDWidth + mNChildMargin;

		// The edge margin is cut by half a gap so that the whole slot is centred, not just the
		// disc. For example, width 1080 and disc 330 give 375, gap 187, slot 517 and margin
		// 375-93=282, so the slot's centre is 282+258=540.
		this.mMChildMargin = this.mMChildMargin - ((mVChildWidth - mChildCDWidth) / 2);

		// Touches on the scroll view go to mHScrollTouchListener, which decides selection and
		// scrolling itself.
		this.mScrollView.setOnTouchListener(this.mHScrollTouchListener);

		this.setVerticalScrollBarEnabled(false);

	}

	/**
	 * 每个Item宽度范围标识
	 */
	private void initScrollBarPostion()
	{
		mBottomBarPostions.clear();
		// Offsets grow by one slot width, so scrolling to entry i moves slot i into the centred
		// spot slot 0 holds at scroll 0.
		for (int i = 0; i < mCurrentItemCount; i++)
		{
			if (i == 0)
			{
				mBottomBarPostions.add(0);
			}
			else if (i == 1)
			{
				mBottomBarPostions.add(mVChildWidth);
			}
			else
			{
				mBottomBarPostions.add(mBottomBarPostions.get(i - 1) + mVChildWidth);
			}
		}
	}

	/**
	 * 初始化子项
	 * 
	 * @param data
	 */
	public void initVChildItem(IListenSpecialView.IListenSpecialViewData data)
	{
		// Old cards are removed so that a repeated call replaces the carousel instead of appending
		// to it.
		mItemContainer.removeAllViews();

		this.mCurrentItemCount = data.getSize();

		for (int i = 0; i < mCurrentItemCount; i++)
		{
			ListenFeaturedAlbumView featured = new ListenFeaturedAlbumView(getContext());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mVChildWidth, LinearLayout.LayoutParams.MATCH_PARENT);

			// Only the first card gets the left edge margin and only the last gets the right one,
			// so both ends can reach the centre; with a single item the i == 0 branch wins and
			// there is no right margin.
			if (i == 0)
			{
				params.setMargins(mMChildMargin, 0, 0, 0);
			}
			else if (i == data.getSize() - 1)
			{
				params.setMargins(0, 0, mMChildMargin, 0);
			}
			featured.setLayoutParams(params);

			featured.setInitData(data);

			mItemContainer.addView(featured);

			// Each new card starts masked.
			this.isChecked(i, false);
		}

		// Only the first card gets the load listener, so only its cover arriving can unmask it.
		ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(0);
		if (featured != null)
		{
			featured.setOnloadIconListener(this.mOnLoadIconListener);
		}

		// This must run after mCurrentItemCount is set. Entry i equals i * mVChildWidth, e.g. 0,
		// 495, 990, and the list is rebuilt from scratch.
		this.initScrollBarPostion();

		//设置遮罩
		setAlbumMasksVisible();
	}

	/**
	 * 加载当前子项数据
	 * 
	 * @param data
	 */
	public void loadVChildItem(IListenSpecialView.IListenSpecialViewData data)
	{
		// The count comes from initVChildItem; the child-count check skips indices with no card.
		for (int i = 0; i < mCurrentItemCount; i++)
		{
			if (mItemContainer.getChildCount() > i)
			{
				ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(i);
				// Card i is given index i of the same source.
				featured.setLoadData(data, i);
			}
		}
	}

	/**
	 * 刷新数据
	 *@param pos
	 */
	public void refreshVChildItem(int pos)
	{

		// pos must be the index of an existing card, since getChildAt gives null otherwise.
		ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(pos);
		featured.refreshData(pos);
	}

	/**
	 * 
	 * @param chilrenPostion
	 * @param song_count
	 */
	public void setAlbumAsSongCount(int chilrenPostion, int song_count)
	{
		// An index with no card is ignored.
		if (mItemContainer.getChildCount() > chilrenPostion)
		{
			ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(chilrenPostion);
			featured.setRankCount(song_count);
		}
	}

	/**
	 * 移动底部滑动条
	 * 
	 * @param next
	 */
	public void drawBottomLine(int next)
	{
		// Step per index for the bar. For example, screen 1080, bar 120 and 8 items give
		// (1080-120)/8 = 120, so index 3 sits at 360 and the last index is pinned to 960 so the
		// bar reaches the right edge.
		final int four = (mScreenWidth - mFeaturedBottomLine.getMeasuredWidth()) / mCurrentItemCount;
		int one = 0;
		int two = 0;
		if (mOldIndex < next)
		{
			one = (mOldIndex * four);
			if (next == 0)
			{
				two = 0;
			}
			else
			{
				two = next * four;
			}

			if (next == mCurrentItemCount - 1)
			{
				two = mScreenWidth - mFeaturedBottomLine.getMeasuredWidth();
			}
		}
		else if (mOldIndex > next)
		{
			// Coming back from the last index, the start point is its pinned right-edge value
			// rather than index times step.
			if (mOldIndex == mCurrentItemCount - 1)
			{
				one = mScreenWidth - mFeaturedBottomLine.getMeasuredWidth();
			}
			else
			{
				one = (mOldIndex * four);
			}
			if (next == 0)
			{
				two = 0;
			}
			else
			{
				two = next * four;
			}
		}
		else if (mOldIndex == next)
		{
			// For the same index the bar slides in from the screen's right edge to its slot; at
			// the last index both ends are the right edge, so it does not move.
			one = (mScreenWidth);
			two = (next * four);
			if (next == mCurrentItemCount - 1)
			{
				one = mScreenWidth - mFeaturedBottomLine.getMeasuredWidth();
				two = one;
			}
		}
		// Stored so the next call computes its start point from this index.
		mOldIndex = next;
		Animation rotateAnimation = new TranslateAnimation(one, two, 0, 0);
		// A TranslateAnimation does not move the view's layout position, which is why every call
		// rebuilds its start point from mOldIndex.
		rotateAnimation.setFillAfter(true); // 如果为true，图片会停留在动画最后一帧上
		rotateAnimation.setDuration(300);
		mFeaturedBottomLine.startAnimation(rotateAnimation);
	}

	/**
	 * 初始化底部工具条
	 */
	public void initBottomLine()
	{

		mOldIndex = 0;
		// Translating 0 to 0 with fill-after snaps the bar back to the left edge.
		Animation rotateAnimation = new TranslateAnimation(0, 0, 0, 0);
		rotateAnimation.setFillAfter(true); // 如果为true，图片会停留在动画最后一帧上
		rotateAnimation.setDuration(300);
		mFeaturedBottomLine.startAnimation(rotateAnimation);
	}

	private WindowManager getWindowManager(Context context)
	{
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 设置子项选中状态（选中时隐藏遮罩）
	 * 
	 * @param vp
	 * @param isChecked
	 */
	private void isChecked(int vp, boolean isChecked)
	{
		ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(vp);

		if (featured != null)
		{
			// A checked card has its mask hidden.
			featured.setAlbumMaskVisible(!isChecked);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * HScrollView 触摸事件监听
	 */
	private OnTouchListener mHScrollTouchListener = new View.OnTouchListener()
	{
		// Down and up x values, kept on the listener between events.
		private int mTouchDown = 0;

		private int mTouchUp = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean isLeft = false;
			boolean ret = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Stops ancestors from taking the drag until the finger is released.
				requestDisallowInterceptTouchEvent(true);

				mTouchDown = (int) event.getX();

			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				// Returning false passes the move to the HorizontalScrollView, so it still scrolls
				// with the finger.
				ret = false;

			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Consuming the release keeps the scroll view from handling it itself, so the
				// final position is set by smoothScrollTo.
				ret = true;

				mTouchUp = (int) event.getX();

				requestDisallowInterceptTouchEvent(false);

				// The index is updated first; a tap leaves it unchanged, so the click reports the
				// current card.
				calculateNextIndex(isLeft);

				// Needs exactly equal x values; a move of 1 to 5 px neither steps nor clicks.
				if (mTouchDown == mTouchUp && mClickItemListener != null)
					mClickItemListener.onItemClick(mCurrentPosition);
			}

			return ret;
		}

		/**
		 * @param isLeft
		 */
		private void calculateNextIndex(boolean isLeft)
		{
			// For example, down 500 and up 300 give 200 > 5 on the else branch, so the index goes
			// up by one. A rightward drag of more than 5 px steps back.
			if (mTouchUp - mTouchDown > 5)
			{
				isLeft = true;
				mCurrentPosition--;
			}
			else if (mTouchDown - mTouchUp > 5)
			{
				isLeft = false;
				mCurrentPosition++;
			}

			if (mCurrentPosition != mPointion)
			{

				mPointion = mCurrentPosition;

				// mPointion is clamped into 0..count-1, and setScrollItem pulls an out-of-range
				// mCurrentPosition back too. A right swipe at index 0 thus ends on index 0 again,
				// masks unchanged, and the listener still gets 0.
				if (mPointion >= mCurrentItemCount)
				{
					mPointion = mCurrentItemCount - 1;
				}
				else if (mCurrentPosition < 0)
				{
					mPointion = 0;
				}
				// 设置当前图片并让本图片居中
				setScrollItem(isLeft);

				//设置遮罩
				setAlbumMasksVisible();

				notifyListenerForNext();

			}
		}

		/**
		 * 
		 */
		private void notifyListenerForNext()
		{
			if (mScrollItemListener != null)
			{
				// Reports mCurrentPosition after setScrollItem has clamped it.
				mScrollItemListener.onScrollItem(mCurrentPosition);
			}
		}

		/**
		 * 转换Item位置这点
		 * 
		 * @param isLeft
		 */
		private void setScrollItem(boolean isLeft)
		{

			if (mCurrentPosition < mCurrentItemCount && mCurrentPosition >= 0)
			{
				// Offset from initScrollBarPostion for the selected slot.
				Integer bottomPostion = (Integer) mBottomBarPostions.get(mCurrentPosition);
				// Only x changes; the current vertical scroll is kept.
				mScrollView.smoothScrollTo(bottomPostion, mScrollView.getScrollY());

				//移动底部滑动条
				drawBottomLine(mCurrentPosition);

				//设置选中状态
				setCheckedStatus(isLeft, mCurrentPosition);

			}
			else
			{
				preventSlopOver();
			}
		}

		// Pulls the index back to the nearer end of the list.
		private void preventSlopOver()
		{
			if (mCurrentPosition < 0)
			{
				mCurrentPosition = 0;
			}
			else if (mCurrentPosition >= mCurrentItemCount)
			{
				mCurrentPosition = mCurrentItemCount - 1;
			}
		}
	};

	/**
	 * @param isLeft
	 * @param childIndex
	 */
	private void setCheckedStatus(boolean isLeft, int childIndex)
	{
		// The left branch masks the card to the right and unmasks the new one. The other branch
		// masks the card to the left, or card 0 at index 0, which the next line then unmasks
		// again.
		if (isLeft)
		{
			//左移就置开始位置为fasle,结束位置为true
			isChecked(mCurrentPosition + 1, false);
			isChecked(mCurrentPosition, true);

		}
		else
		{
			isChecked(mCurrentPosition == 0 ? 0 : mCurrentPosition - 1, false);
			isChecked(mCurrentPosition, true);
		}
	}

	/**
	 * 异步加载
	 */
	private ListenFeaturedAlbumView.OnLoadIconListener mOnLoadIconListener = new ListenFeaturedAlbumView.OnLoadIconListener()
	{

		@Override
		public void onLoadSucc()
		{
			// Posting to the main looper makes the view change run on the UI thread, whatever
			// thread calls back.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{

				@Override
				public void run()
				{
					// Card 0 is unmasked only if it is still the selected card when its cover
					// arrives.
					if (mCurrentPosition == 0)
					{
						isChecked(0, true);
					}
				}

			});

		}
	};

	/**
	 * 设置遮罩
	 */
	private void setAlbumMasksVisible()
	{
		if (mItemContainer != null)
		{
			for (int i = 0; i < mCurrentItemCount; i++)
			{
				// Skips the work when there are fewer cards than the count, or when mPointion has
				// no card.
				if (mItemContainer.getChildCount() > i && mItemContainer.getChildCount() > mPointion)
				{
					// mPointion, not mCurrentPosition, picks the card left unmasked.
					if (i == mPointion)
					{
						ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(i);
						featured.setAlbumMaskVisible(false);
					}
					else
					{
						ListenFeaturedAlbumView featured = (ListenFeaturedAlbumView) mItemContainer.getChildAt(i);
						featured.setAlbumMaskVisible(true);
					}

				}
			}
		}
	}

	/**
	 * 监听前一个或者下一个滑动回调接口
	 */
	public interface OnScrollItemListener
	{

		/**
		 * 
		 * @param pos
		 */
		void onScrollItem(int pos);
	}

	/**
	 * 监听当前点击回调
	 */
	public interface OnItemClickListener
	{

		/**
		 * 
		 * @param pos
		 */
		void onItemClick(int pos);
	}
}

/*
 * Drives a centred popup that shows voice-recording state: a volume image, a countdown of seconds
 * left, and hints for recording, loading, cancel and too short. The views are inflated once in the
 * constructor and reused, while each showPopupWindow builds a new PopupWindow around them after
 * dismissing the old one. isRecording is set only by showRecording and gates volume and countdown
 * updates; dismiss, showReocordOver, showTooLong, showLoading and showTooShort clear it. A
 * countdown started by showTimesLess decrements genTimes on each tick until zero calls
 * showTooLong, which notifies OnTimerEndListener. showPopupWindow must run before update or the
 * countdown, since those use popupWindow directly.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;

public class JoyPopupDialog
{
	private LinearLayout layout_2;
	private PopupWindow popupWindow;
	private ImageView volume;
	private LinearLayout rec_show;
	private LinearLayout voice_rcd_hint_canel;
	private LinearLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_loading;
	private LinearLayout voice_rcd_hint_tooshort;

	private Context mContext;
	private boolean isRecording = false;
	private Handler mHandler = new Handler();

	/**
	 * Volume drawables indexed by level; numbers holds countdown drawables indexed by seconds
	 * left, with index 0 being the image showTooLong shows.
	 */
	private int[] recv1ID;
	private int[] numbers;

	/**
	 * Filled on the first isInWindowRect call while its bottom or right edge is 0, then reused for
	 * later checks.
	 */
	private Rect windowRect = new Rect(); //为了触摸的位置是否在popwindow上

	private OnTimerEndListener onTimerEndListener = null;

	//倒计时
	private Runnable timeRunnable = new Runnable()
	{
		public void run()
		{
			// Pre-decrements the count: starting from 5, the ticks show 4, 3, 2, 1, then 0 calls
			// showTooLong, which clears isRecording so no further tick is posted.
			updateTimes(genParentView, --genTimes);
			if (isRecording)
				mHandler.postDelayed(timeRunnable, 900);
		}

	};

	//过短提示显示后关闭弹窗
	private Runnable tooShortDismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Posted by showTooShort; hides the hint and then closes the popup.
			voice_rcd_hint_tooshort.setVisibility(View.GONE);
			dismiss();
		}
	};

	//倒计时用的父视图和剩余秒数
	private View genParentView = null;
	private int genTimes = 0;
	private boolean isInTimeLess = false; //正在倒计时

	public interface OnTimerEndListener
	{
		public void onTimerEnd();
	}

	public void setOnTimerEndListener(OnTimerEndListener listener)
	{
		onTimerEndListener = listener;
	}

	private void initNumbersID() {
		TypedArray ta = BaseApplication.getInstance().getContext().getResources()
				.obtainTypedArray(R.array.POP_VOLUME_Drawable);

		// An empty array leaves its field unassigned; each entry is read with 0 as the fallback
		// id.
		if (ta.length() > 0) {
			recv1ID = new int[ta.length()];
			for (int j = 0; j < ta.length(); j++) {
				recv1ID[j] = ta.getResourceId(j, 0);
			}
		}
		// Recycled before the second array is obtained into the same variable.
		ta.recycle();

		ta = BaseApplication.getInstance().getContext().getResources()
			.obtainTypedArray(R.array.POP_TIMER_Drawable);

		if (ta.length() > 0) {
			numbers = new int[ta.length()];
			for (int j = 0; j < ta.length(); j++) {
				numbers[j] = ta.getResourceId(j, 0);
			}
		}
		ta.recycle();
	}

	public JoyPopupDialog(Context context)
	{
		mContext = context;
		initView();
	}

	private void initView()
	{
		layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.buletooth_fv_record_popupwindow, null);
		volume = (ImageView) layout_2.findViewById(R.id.volume);
		rec_show = (LinearLayout) layout_2.findViewById(R.id.rcd_show);
		voice_rcd_hint_canel = (LinearLayout) layout_2.findViewById(R.id.voice_rcd_hint_canel);
		voice_rcd_hint_rcding = (LinearLayout) layout_2.findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) layout_2.findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) layout_2.findViewById(R.id.voice_rcd_hint_tooshort);
		initNumbersID();
	}

	public void showPopupWindow(View parentView, int x, int y)
	{
		// Dismissing first also cancels a running countdown and any pending too-short close.
		if (popupWindow != null)
			dismiss();
		popupWindow = new PopupWindow(mContext);
		// PopupWindow reacts to outside touches only when it has a background, so an empty
		// drawable is set.
		Drawable bg = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bg);

		// The same dimension is used for width and height, giving a square popup.
		int width = (int) mContext.getResources().getDimension(R.dimen.fv_record_popupwindow_wh);
		int height = (int) mContext.getResources().getDimension(R.dimen.fv_record_popupwindow_wh);
		popupWindow.setHeight(height);
		popupWindow.setWidth(width);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout_2);

		// With Gravity.CENTER, x and y are offsets from the centre of the screen.
		popupWindow.showAtLocation(parentView, Gravity.CENTER, x, y);
		popupWindow.update();
	}

	//图标的size
	public int getWidth()
	{
		return (this.popupWindow != null) ? this.popupWindow.getWidth() : 0;
	}

	public int getHeight()
	{
		return (this.popupWindow != null) ? this.popupWindow.getHeight() : 0;
	}

	//通过touch的坐标来判断是否在居中显示的弹窗上
	public boolean isInWindowRect(float x, float y)
	{

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		if (this.popupWindow != null && dm != null)
		{
			// Example: a 1080x1920 screen and a 300 px popup give top 810, bottom 1110, left 390,
			// right 690.
			if (windowRect.bottom == 0 || windowRect.right == 0)
			{
				windowRect.top = (dm.heightPixels - this.popupWindow.getHeight()) / 2;
				windowRect.bottom = windowRect.top + this.popupWindow.getHeight();

				windowRect.left = (dm.widthPixels - this.popupWindow.getWidth()) / 2;
				windowRect.right = windowRect.left + this.popupWindow.getWidth();
			}

			// Left and right edges count as inside; top and bottom edges do not.
			if (x >= windowRect.left && x <= windowRect.right && y < windowRect.bottom && y > windowRect.top)
				return true;
		}
		return false;
	}

	public void dismiss()
	{
		com.tencent.isux.tonytony.util.Log.w("Popup", "dismiss");
		isRecording = false;
		mHandler.removeCallbacks(timeRunnable);
		mHandler.removeCallbacks(tooShortDismissRunnable);
		// The reference is released only if the popup is still showing.
		if (popupWindow != null && popupWindow.isShowing())
		{			
			popupWindow.dismiss();
			popupWindow = null;
		}

		isInTimeLess = false;
	}

	public void showRecording(boolean isFamily)
	{
		// Cancels a pending too-short close so it cannot close the new recording.
		mHandler.removeCallbacks(tooShortDismissRunnable);
		isRecording = true;
		voice_rcd_hint_loading.setVisibility(View.GONE);
		voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
		voice_rcd_hint_tooshort.setVisibility(View.GONE);
		rec_show.setVisibility(View.VISIBLE);
		voice_rcd_hint_canel.setVisibility(View.GONE);
		// Index 1 is the starting volume image, so the array needs at least two entries.
		volume.setImageResource(recv1ID[1]);
		TextView tips_text = (TextView) layout_2.findViewById(R.id.id_tips);
		if (isFamily)
			tips_text.setText(mContext.getString(R.string.fv_action_talk_dismess));
		else
			tips_text.setText(mContext.getString(R.string.fv_action_talk_btbackrecord));

	}

	public void showReocordOver()
	{
		isRecording = false;
		voice_rcd_hint_loading.setVisibility(View.GONE);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		voice_rcd_hint_tooshort.setVisibility(View.GONE);
		voice_rcd_hint_canel.setVisibility(View.VISIBLE);
		isInTimeLess = false;
	}

	public void update(View parentView, int level)
	{

		if (!isRecording)
			return;
		if (recv1ID.length == 0)
			return;

		com.tencent.isux.tonytony.util.Log.w("JoyPopup", "vol=" + level);
		// A level outside the array keeps the previous image but still refreshes the popup; with 7
		// drawables, level 7 is ignored.
		if (level < recv1ID.length && level >= 0)
			volume.setImageResource(recv1ID[level]);

		volume.postInvalidate();
		layout_2.postInvalidate();
		popupWindow.setContentView(layout_2);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		popupWindow.update();
		com.tencent.isux.tonytony.util.Log.w("JoyPopup", "vol update");
	}

	private void updateTimes(View parentView, int nTimes)
	{
		if (!isRecording)
			return;
		// Stored before the range check so timeRunnable continues from this count, even a negative
		// one.
		genParentView = parentView;
		genTimes = nTimes;
		if (nTimes < 0)
			return;
		com.tencent.isux.tonytony.util.Log.w("updateTimes ", "times=" + nTimes);
		// Counts at or above numbers.length keep the current image; with 6 images, a start of 10
		// changes nothing until 5.
		if (nTimes < numbers.length && nTimes > 0)
		{
			volume.setImageResource(numbers[nTimes]);
		}
		if (nTimes == 0)
		{
			isInTimeLess = false;
			showTooLong();
		}
		else
		{
			volume.postInvalidate();
			layout_2.postInvalidate();
			popupWindow.setContentView(layout_2);
			popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			popupWindow.update();
		}
	}

	public void showTooLong()
	{
		isRecording = false;
		//时间太长了
		volume.setImageResource(numbers[0]);
		TextView tips_text = (TextView) layout_2.findViewById(R.id.id_tips);
		tips_text.setText(mContext.getString(R.string.fv_action_talk_tolong));
		// Notifies after 300 ms; the listener is called directly, so setOnTimerEndListener must be
		// called before the countdown can reach zero.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				onTimerEndListener.onTimerEnd();
			}
		}, 300);

	}

	public boolean getIsInTime()
	{
		return isInTimeLess;
	}

	//显示剩余秒数并开始倒计时
	public void showTimesLess(View parentView, int nTimes)
	{
		// Set before updateTimes so that a starting count of 0 clears it again through
		// showTooLong's path.
		isInTimeLess = true;
		updateTimes(parentView, nTimes);
		// The first tick comes after 1000 ms; timeRunnable reposts itself every 900 ms after that.
		mHandler.postDelayed(timeRunnable, 1000);
	}

	/**
	 * Stops the ticks without hiding the popup or changing isRecording.
	 */
	public void dismissshowTimesLess()
	{
		isInTimeLess = false;
		mHandler.removeCallbacks(timeRunnable);
	}

	//显示加载中
	public void showLoading()
	{
		isRecording = false;
		voice_rcd_hint_loading.setVisibility(View.VISIBLE);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		voice_rcd_hint_tooshort.setVisibility(View.GONE);

		// Returns to the recording hint after 300 ms; dismiss does not cancel this callback.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				voice_rcd_hint_loading.setVisibility(View.GONE);
				voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
			}
		}, 300);

	}

	public void showTooShort()
	{
		isRecording = false;
		voice_rcd_hint_loading.setVisibility(View.GONE);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		voice_rcd_hint_canel.setVisibility(View.GONE);
		voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
		// Closes the popup after 500 ms unless showRecording or dismiss cancels it first.
		mHandler.postDelayed(tooShortDismissRunnable, 500);
	}
}

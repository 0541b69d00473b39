/*
 * Provides a two-tab picker panel: tab 0 shows a grid of voice-effect items and tab 1 a grid of
 * light-effect items, or a purchase prompt when the trial check is true. Both grids feed their raw
 * touch events into one shared ACTION_CLICK tracker. onItemClick acts only when that tracker
 * judged the last gesture to be a tap. A tap moves the highlighted item in the matching adapter
 * and reports the page index and position to the registered selection listener. Setup runs from
 * onFinishInflate. The lazily composed light bitmaps are freed by onDestroy.
 */
package com.garbelia.minifamily.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbelia.minifamily.adapter.FamilDiyEmotionAdapter;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.GoUrlPageUtil;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.Arrays;

public class DiyFaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;
	private GridView mDiyGridView;
	private LinearLayout mPage1;
	private LinearLayout mPage2;
	private ImageAdapter mDiyGridAdapter;
	private GridView mLightGridView;
	private LightAdapter mLightGridAdapter;
	private FamilDiyEmotionAdapter.OnDiyItemSelectedListener ondiySelectedListener = null;
	private FamilDiyEmotionAdapter.OnTableClickListener onFaceTabChangeListener = null;
	/**
	 * Shared by both grid touch listeners and by onItemClick, so a gesture on either grid decides
	 * whether the next item click counts.
	 */
	private ACTION_CLICK action_click = new ACTION_CLICK();
	/**
	 * Maps each tab header's view id to its page; clicks from other views are ignored.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.fv_face_tab_box_1) {
				switchToPage(0);
			} else if (v.getId() == R.id.fv_face_tab_box2) {
				switchToPage(1);
			}
		}
	};

	/**
	 * Classifies a touch sequence as a tap or a drag from the action codes alone, without looking
	 * at coordinates.
	 */
	public class ACTION_CLICK {
		/**
		 * Flags for down, move and up seen during the current gesture, indexed 0, 1 and 2.
		 */
		private boolean[] action_v = new boolean[3];
		private boolean isRealClick = false;
		private int action_move = 0;

		public ACTION_CLICK() {

		}

		/**
		 * A down clears the previous gesture's flags and move count. Any other action value,
		 * including cancel, leaves the state unchanged. isRealClick is only recomputed on up, so
		 * it keeps its value until the next up arrives.
		 */
		public void setAction(final int action) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Arrays.fill(action_v, false);
				action_move = 0;
				LogUtility.w("View", "MotionEvent.ACTION_DOWN");
				action_v[0] = true;
				break;
			case MotionEvent.ACTION_UP:
				action_v[2] = true;
				isRealClick = isItemClick();
				LogUtility.w("View", "MotionEvent.ACTION_UP " + isRealClick);
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtility.w("View", "MotionEvent.ACTION_MOVE");
				action_v[1] = true;
				action_move++;
				break;
			default:
				break;
			}
		}

		public boolean isRealItemClick() {
			return isRealClick;
		}

		/**
		 * A tap needs both a down and an up, with at most five move events in between. For
		 * example, down, 3 moves, up gives true, but down, 6 moves, up gives false.
		 */
		public boolean isItemClick() {
			return action_v[0] && action_v[2] && (!action_v[1] || action_move <= 5);
		}

	}

	/**
	 * All three constructors keep the context for later resource lookups and adapter creation.
	 */
	public DiyFaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public DiyFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DiyFaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Child views exist only once inflation has finished, so the findViewById lookups in Init_View
	 * must wait until here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Init_View();
	}

	/**
	 * Recycles the composed light bitmaps, so the light grid must not be drawn again after this.
	 * The null check covers a layout that was never inflated.
	 */
	public void onDestroy() {
		if (mLightGridAdapter != null)
			mLightGridAdapter.release();
	}

	public void setOnDiyItemListener(FamilDiyEmotionAdapter.OnDiyItemSelectedListener onDiySelected) {
		this.ondiySelectedListener = onDiySelected;
	}

	public void setOnTableClickListener(FamilDiyEmotionAdapter.OnTableClickListener onTableClick) {
		this.onFaceTabChangeListener = onTableClick;
	}

	private void InitDiyMagicView() {
		mDiyGridView = (GridView) findViewById(R.id.fv_magic_gridView);
		mDiyGridAdapter = new ImageAdapter(context);
		mDiyGridView.setAdapter(mDiyGridAdapter);
		mDiyGridView.setBackgroundColor(Color.TRANSPARENT);
		mDiyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mDiyGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mDiyGridView.setCacheColorHint(0);
		mDiyGridView.setOnItemClickListener(this);
		// Records every action for tap detection. On down it stops ancestors from intercepting the
		// gesture, and on up it allows interception again. Returning true for move skips the
		// grid's own move handling. Down and up still reach the grid, so its item click can fire.
		mDiyGridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				action_click.setAction(event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					return true;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		// Restores the stored selection so the highlighted item survives a rebuild of the view.
		int select = MiniPrefManager.getInstance().getMvSelect();
		mDiyGridAdapter.changeState(select);
	}

	private void InitLightView() {
		mLightGridView = (GridView) findViewById(R.id.fv_light_gridView);
		mLightGridAdapter = new LightAdapter(context);
		mLightGridView.setAdapter(mLightGridAdapter);
		mLightGridView.setBackgroundColor(Color.TRANSPARENT);
		mLightGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mLightGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mLightGridView.setCacheColorHint(0);
		mLightGridView.setOnItemClickListener(this);
		// Hidden until page 1 is shown; switchToPage decides whether this grid or the lock layout
		// is shown there.
		mLightGridView.setVisibility(GONE);
		// Same touch handling as the voice grid, sharing the same action_click tracker.
		mLightGridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				action_click.setAction(event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					return true;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		int select = MiniPrefManager.getInstance().getLightSelect();
		mLightGridAdapter.changeState(select);
	}

	/**
	 * Sends each touch to a GestureDetector after the same parent-intercept handling used by the
	 * grids. Flings are only logged and return false.
	 */
	public class MYGestureListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
		private GestureDetector gDetector;
		private ViewFlipper viewFlipper;

		public MYGestureListener() {
			super();
		}

		public MYGestureListener(Context con) {
			this(con, null, null);
		}

		/**
		 * A null detector makes the listener create its own detector with itself as the callback
		 * target. The flipper is only stored.
		 */
		public MYGestureListener(Context con, GestureDetector gbl, ViewFlipper vf) {
			gDetector = gbl == null ? new GestureDetector(con, this) : gbl;
			viewFlipper = vf;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogUtility.w("E1:" + e1.getAction() + ",E2:" + e2.getAction() + ",onFling:" + velocityX + ":" + velocityY);
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return gDetector.onTouchEvent(event);
		}

		public GestureDetector getDector() {
			return gDetector;
		}
	}

	/**
	 * Items are built from two parallel arrays of ten entries each, one for the image and one for
	 * the name, and their indexes must stay aligned. The selected item is drawn with a composed
	 * bitmap, and every other item shows its plain drawable.
	 */
	public class LightAdapter extends BaseAdapter {
		private int[] mImageLightNormal = { R.drawable.fv_xg_bg_02, R.drawable.fv_xg_bg_01, R.drawable.fv_xg_bg_03,
				R.drawable.fv_xg_bg_04, R.drawable.fv_xg_bg_05, R.drawable.fv_xg_bg_06, R.drawable.fv_xg_bg_07,
				R.drawable.fv_xg_bg_08, R.drawable.fv_xg_bg_09, R.drawable.fv_xg_bg_10,

		};

		private int[] mImageLightName = { R.string.fv_action_ml_default, R.string.fv_action_ml_colorful,
				R.string.fv_action_ml_red, R.string.fv_action_ml_orange, R.string.fv_action_ml_yellow,
				R.string.fv_action_ml_green, R.string.fv_action_ml_blueness, R.string.fv_action_ml_blue,
				R.string.fv_action_ml_purple, R.string.fv_action_ml_none,

		};

		private Context context;
		private int lightFacePosition = -1;
		private LayoutInflater inflater;

		/**
		 * Background image shared by every composite; its size sets the size of each composed
		 * bitmap.
		 */
		private Bitmap src_Cover = null;
		private Bitmap[] coverBitmap;

		/**
		 * Decodes the cover first because doodle reads its size, then composes one bitmap per
		 * light item up front, so getView only picks from the coverBitmap array.
		 */
		public LightAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);

			src_Cover = BitmapFactory.decodeResource(context.getResources(), R.drawable.fv_xg_bg_cover);
			coverBitmap = new Bitmap[mImageLightNormal.length];
			int index = 0;
			for (int resID : mImageLightNormal) {
				coverBitmap[index] = doodle(resID);
				index++;
			}
		}

		public void release() {
			// Assumes the constructor filled every slot; a null entry would throw here.
			for (Bitmap bm : coverBitmap) {
				bm.recycle();
			}
		}

		@Override
		public int getCount() {
			return mImageLightNormal.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The holder stored in the tag lets recycled rows skip the two findViewById
				// lookups.
				convertView = inflater.inflate(R.layout.buletooth_fv_grid_item, null);

				viewHolder.iv_face = (TextView) convertView.findViewById(R.id.ivt_face);
				viewHolder.imgview_face = (ImageView) convertView.findViewById(R.id.img_view);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder.imgview_face != null) {
				// Only the index equal to lightFacePosition gets the composite; with no selection
				// (-1) every item shows its plain drawable.
				if (lightFacePosition == position && lightFacePosition > -1) {
					viewHolder.imgview_face.setImageBitmap(coverBitmap[position]);
				} else {
					viewHolder.imgview_face.setImageResource(mImageLightNormal[position]);
				}

			}
			if (viewHolder.iv_face != null)
				viewHolder.iv_face.setText(context.getString(mImageLightName[position]));
			return convertView;
		}

		class ViewHolder {
			public TextView iv_face;
			public ImageView imgview_face;
		}

		/**
		 * Draws the cover at the origin and centres the item image on it. For example, a 120x120
		 * cover and an 80x60 image put the image at (20, 30). An image larger than the cover gets
		 * a negative offset and is clipped. The decoded item image is recycled and only the new
		 * ARGB_8888 bitmap is kept.
		 */
		public Bitmap doodle(int resIDWatermark) {
			Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), resIDWatermark);
			Bitmap newb = Bitmap.createBitmap(src_Cover.getWidth(), src_Cover.getHeight(), Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(src_Cover, 0, 0, null);// 在 0，0坐标开始画入src
			int WatermarkW = watermark.getWidth();
			int WatermarkH = watermark.getHeight();
			cv.drawBitmap(watermark, (src_Cover.getWidth() - WatermarkW) / 2, (src_Cover.getHeight() - WatermarkH) / 2,
					null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();

			watermark.recycle();
			return newb;
		}

		/**
		 * Refreshes the grid only when the selection changes or no item is selected yet. For
		 * example, with 3 selected, changeState(3) does nothing and changeState(4) redraws. The
		 * position is not range-checked here; getView indexes its arrays with it only when it
		 * matches a row index.
		 */
		public void changeState(int position) {
			if ((lightFacePosition <= -1) || (lightFacePosition != position)) {
				lightFacePosition = position;
				notifyDataSetChanged();
			}

		}

	}

	/**
	 * Voice grid adapter built from three parallel arrays of nine entries each (normal image,
	 * selected image and name), which must stay aligned by index. getCount follows the
	 * normal-image array.
	 */
	public class ImageAdapter extends BaseAdapter {

		private int[] mImageDiyNormal = { R.drawable.fv_msound_normal_01, R.drawable.fv_msound_normal_02,
				R.drawable.fv_msound_normal_03, R.drawable.fv_msound_normal_04, R.drawable.fv_msound_normal_05,
				R.drawable.fv_msound_normal_07, R.drawable.fv_msound_normal_08, R.drawable.fv_msound_normal_09,
				R.drawable.fv_msound_normal_10

		};
		private int[] mImageDiySelected = { R.drawable.fv_msound_active_01, R.drawable.fv_msound_active_02,
				R.drawable.fv_msound_active_03, R.drawable.fv_msound_active_04, R.drawable.fv_msound_active_05,
				R.drawable.fv_msound_active_07, R.drawable.fv_msound_active_08, R.drawable.fv_msound_active_09,
				R.drawable.fv_msound_active_10,

		};

		private int[] mImageMagicName = { R.string.fv_action_ms_normal, R.string.fv_action_ms_women,
				R.string.fv_action_ms_grils, R.string.fv_action_ms_boy, R.string.fv_action_ms_devil,
				R.string.fv_action_ms_man, R.string.fv_action_ms_echo, R.string.fv_action_ms_horror,
				R.string.fv_action_ms_storm };

		private Context context;
		private LayoutInflater inflater;
		private int diyFacePosition = -1;

		public ImageAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mImageDiyNormal.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.buletooth_fv_grid_item, null);

				viewHolder.iv_face = (TextView) convertView.findViewById(R.id.ivt_face);
				viewHolder.imgview_face = (ImageView) convertView.findViewById(R.id.img_view);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The selected position swaps in the active image; every other row uses the normal
			// one.
			if (viewHolder.imgview_face != null)
				viewHolder.imgview_face.setImageResource(
						diyFacePosition == position ? mImageDiySelected[position] : mImageDiyNormal[position]);
			if (viewHolder.iv_face != null)
				viewHolder.iv_face.setText(context.getString(mImageMagicName[position]));
			return convertView;
		}

		class ViewHolder {
			public TextView iv_face;
			public ImageView imgview_face;
		}

		/**
		 * Same change test as LightAdapter.changeState: repeated selection of the current item
		 * causes no refresh.
		 */
		public void changeState(int position) {
			if ((diyFacePosition <= -1) || (diyFacePosition != position)) {
				diyFacePosition = position;
				notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks whose gesture ACTION_CLICK rejected as a drag, using the flag computed at
		// the last up.
		if (!action_click.isRealItemClick()) {
			LogUtility.w("View", "onItemClick.NO ");
			return;
		}

		LogUtility.w("View", "onItemClick.ACTION_DOWN " + position);
		// The visible page decides which adapter to update. The listener receives mCurPage so it
		// can tell voice selections from light selections.
		switch (getCurPage()) {
		case 0:
			mDiyGridAdapter.changeState(position);
			if (ondiySelectedListener != null)
				ondiySelectedListener.OnDiyItemSelected(mCurPage, position);

			break;
		case 1:
			mLightGridAdapter.changeState(position);
			if (ondiySelectedListener != null)
				ondiySelectedListener.OnDiyItemSelected(mCurPage, position);
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: initTextPage ends with switchToPage(0), which changes the visibility of both
	 * grids, so both must already exist.
	 */
	private void Init_View() {
		InitDiyMagicView();
		InitLightView();
		initTextPage();
	}

	private void initTextPage() {
		mPage1 = (LinearLayout) findViewById(R.id.fv_face_tab_box_1);
		mPage2 = (LinearLayout) findViewById(R.id.fv_face_tab_box2);
		// Sets the starting tab colours; switchToPage(0) then sets both tab backgrounds again.
		mPage2.setBackgroundResource(R.drawable.fv_face_tab_b);
		mPage1.setBackgroundColor(context.getResources().getColor(R.color.public_white_background));
		mPage1.setOnClickListener(clickListener);
		mPage2.setOnClickListener(clickListener);
		switchToPage(0);
	}

	private int mCurPage = 0;
	/**
	 * Exclusive upper bound on page indexes, so only 0 and 1 are accepted.
	 */
	private int mCurPageMax = 2;


	private int getCurPage() {
		return mCurPage;
	}

	/**
	 * Out-of-range pages are ignored without changing mCurPage. The active tab header gets the
	 * white background and the other tab gets its drawable. The tab listener hears the new page on
	 * each accepted switch, even when that page is already shown.
	 */
	public void switchToPage(int page) {
		LinearLayout lockLayout = (LinearLayout) findViewById(R.id.lock_fv_light_layout);
		if (page < mCurPageMax && page > -1) {
			switch (page) {
			case 0:
				mDiyGridView.setVisibility(VISIBLE);
				mLightGridView.setVisibility(GONE);
				// The lock prompt belongs only to page 1, so leaving that page hides it.
				lockLayout.setVisibility(GONE);
				mPage1.setBackgroundColor(context.getResources().getColor(R.color.public_white_background));
				mPage2.setBackgroundResource(R.drawable.fv_face_tab_a);

				if (onFaceTabChangeListener != null)
					onFaceTabChangeListener.OnDiyTabChanged(0);

				break;
			case 1:
				boolean isTrialStatus = BulethoothUtils.isTrialStatus();
				// In trial state the light grid stays hidden, and a freshly inflated purchase bar
				// replaces whatever the lock layout held. Calling removeAllViews first keeps
				// repeated switches from stacking copies.
				if(isTrialStatus){//显示未破解显示购买按钮
					LayoutInflater mInflater = LayoutInflater.from(getContext());
					View lockFamilBottomView  = mInflater.inflate(R.layout.buletooth_lock_famil_bottom_layout,null);
					lockLayout.setVisibility(VISIBLE);
					lockLayout.removeAllViews();
					lockLayout.addView(lockFamilBottomView);
					Button lockFamilBtn  = (Button) lockFamilBottomView.findViewById(R.id.lock_famil_btn);
					lockFamilBtn.setOnClickListener(getLockFamilBtnListener());
				}else{
					mLightGridView.setVisibility(VISIBLE);
				}
				mDiyGridView.setVisibility(GONE);
				mPage2.setBackgroundColor(context.getResources().getColor(R.color.public_white_background));
				mPage1.setBackgroundResource(R.drawable.fv_face_tab_b);
				if (onFaceTabChangeListener != null)
					onFaceTabChangeListener.OnDiyTabChanged(1);
				break;
			}

			mCurPage = page;

		}
	}

	/**
	 * Each call builds a new listener that opens the purchase page with the view's context.
	 */
	private OnClickListener getLockFamilBtnListener() {
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				GoUrlPageUtil.goBuyPage(context);

			}

		};
	}
}

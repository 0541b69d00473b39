/*
 * Download screen with two styles. LIST shows plain rows, each with a menu button that opens a
 * like/collect dialog. DOWN_LIST is a selection mode with row checkboxes, a running count and size
 * text, and delete and favorite buttons. The inner DownloadAdapter holds one Boolean per row in
 * mCheckArray. The row checkbox listener writes to it, and the outer delete and collect listeners
 * read it through getSelectItemPositions. That array exists only after setListResource has passed
 * non-empty data, so selection calls depend on that call having run first.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.model.listen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载主界面
 */
public class ListenDownloadView extends LinearLayout implements IListenDownloadView { 

	private View mListLayout, mDownListLayout, mOperationLayout, mManagerLayout;
	private ListView mListView;
	private TextView mEmptyView; //无下载列表时显示提示
	private View mEnterSelectionModeView; //进入选择模式
	private View mSelectionModeView; //选择模式中时显示
	private View mSelectionMenu; //下载多选菜单
	private TextView mEnterNumText; //进入选择模式后下载文件的个数和大小
	private TextView mSelectionNumText; //选择模式下，下载文件的个数和大小
	private Button mDelSelectBtn; //删除当前选中选项
	private Button mFavSelectBtn; //收藏当前选中项
	private Button mEnterSelectionBtn; //进入选择
	private CheckBox mSelectAllBtn; //全选多选listview所有选项
	private DownloadAdapter mDownloadAdapter; //下载列表适配器
	private ListStyle mListStyle; //当前显示列表
	private View mDownloadProgressLayout;

	public ListenDownloadView(Context context) {
		super(context);
		loadInitView();
	}

	public ListenDownloadView(Context ctx, AttributeSet att){
		super(ctx, att);
		loadInitView();
	}
	
	public ListenDownloadView(Context ctx, AttributeSet att, int defStyle){
		super(ctx, att, defStyle);
		loadInitView();
	}
	
	private void loadInitView(){
		LayoutInflater in = LayoutInflater.from(getContext());
		in.inflate(R.layout.activity_listen__download, this);
		
		mListLayout = findViewById(R.id.manager_list);
		mDownListLayout = findViewById(R.id.manager_download_list);
		mOperationLayout = findViewById(R.id.execute_operate_view);
		mManagerLayout = findViewById(R.id.manager_layout);
		
		mListView = (ListView) findViewById(R.id.download_list);
		mEmptyView = (TextView) findViewById(R.id.download_empty);
		
		mEnterSelectionModeView = findViewById(R.id.enter_download_manage_layout);
		mSelectionModeView = findViewById(R.id.selection_mode_header);
		mSelectionMenu = findViewById(R.id.del_download_layout);
		mEnterNumText = (TextView) findViewById(R.id.enter_num_text);
		mSelectionNumText = (TextView) findViewById(R.id.selection_num_text);
		
		mDelSelectBtn = (Button) findViewById(R.id.del_select);
		mFavSelectBtn = (Button) findViewById(R.id.favorite_select);
		mEnterSelectionBtn = (Button) findViewById(R.id.enter_selection_btn);
		mSelectAllBtn = (CheckBox) findViewById(R.id.select_all);
		
		mDownloadProgressLayout = findViewById(R.id.download_progress_layout);
		
		// The adapter starts in LIST style, the same style setViewStyle(LIST) would set.
		mDownloadAdapter = new DownloadAdapter(ListStyle.LIST);
		mListView.setAdapter(mDownloadAdapter);
		
		// The selection header starts at zero files and "0.00" size, until a checkbox click
		// recomputes it.
		setSelectionNumText(0, "0.00");
	}
	
	@Override
	public void addEnterSelectionListener(OnClickListener listener) {
		mEnterSelectionBtn.setOnClickListener(listener);
	}

	@Override
	public void addSelectCheckBoxListener(OnClickListener listener) {
		mSelectAllBtn.setOnClickListener(listener);
	}
	
	@Override
	public void addSelectItemListener(OnSelectItemClickListener selectItemListener) {
		// The listener is stored, and delete and favorite are wired to internal listeners. Those
		// internal listeners do nothing while the stored listener is null.
		mSelectItemListener = selectItemListener;
		mDelSelectBtn.setOnClickListener(mDeleteClickListener);
		mFavSelectBtn.setOnClickListener(mCollClickListener);
	}

	@Override
	public void addSelectAllListener(OnClickListener listener) {
		mSelectAllBtn.setOnClickListener(listener);
	}
	
	@Override
	public void addItemClickListener(OnItemClickListener listener) {
		if(mDownloadAdapter != null){
			mDownloadAdapter.setItemClickListener(listener);
		}
	}
	
	@Override
	public void setEntryNumText(int fileNum, String totalSpace) {
		// The localized format string takes the file count and a size string that the caller has
		// already formatted.
		mEnterNumText.setText(getContext().getString(R.string.download_size_and_count, fileNum, totalSpace));
	}
	
	@Override
	public void setListResource(DownloadViewData viewData) {
		// Both branches hide the progress layout, so a loading state started by displayLoadView
		// also ends here.
		if(viewData == null || viewData.getSize() == 0){ //设置下载列表是否为空
			mEmptyView.setVisibility(View.VISIBLE);
			mDownloadProgressLayout.setVisibility(View.GONE);
			mManagerLayout.setVisibility(View.GONE);
		}else{
			mEmptyView.setVisibility(View.GONE);
			mDownloadProgressLayout.setVisibility(View.GONE);
			mManagerLayout.setVisibility(View.VISIBLE);
			
			// setViewData makes a new check array, so any selection made before is cleared
			// whenever data is set.
			mDownloadAdapter.setViewData(viewData);
			mDownloadAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setViewStyle(ListStyle style) {
		// Only LIST and DOWN_LIST change the layouts. Any other value leaves the visibility as it
		// is but is still stored and passed to the adapter.
		mListStyle = style;
		if(style == ListStyle.LIST){
			mListLayout.setVisibility(View.VISIBLE);
			mDownListLayout.setVisibility(View.GONE);
			mOperationLayout.setVisibility(View.GONE);
		}else if(style == ListStyle.DOWN_LIST){
			mListLayout.setVisibility(View.GONE);
			mDownListLayout.setVisibility(View.VISIBLE);
			mOperationLayout.setVisibility(View.VISIBLE);
		}
		mDownloadAdapter.setStyle(style);
	}
	
	@Override
	public void refreshViewData() {
		if(mDownloadAdapter != null)
			mDownloadAdapter.refreshViewData();
	}
	
	@Override
	public void displayLoadView() {
		if(mDownloadProgressLayout != null){
			mEmptyView.setVisibility(View.GONE);
			mManagerLayout.setVisibility(View.GONE);
			mDownloadProgressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void hideLoadView() {
		if(mDownloadProgressLayout != null)
			mDownloadProgressLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void setOnSongMoreClickListener(IListenAlbumSongsListView.OnSongMoreClickListener onSongMoreClickListener) {
		if(mDownloadAdapter != null)
			mDownloadAdapter.setOnSongMoreClickListener(onSongMoreClickListener);
	}
	
	@Override
	public void setCheckAll(boolean isCheck) {
		mDownloadAdapter.setCheckAll(isCheck);
	}
	
	@Override
	public boolean isVisibleManagerView() {
		// True only when both the down-list layout and the operation layout are visible, which is
		// the state setViewStyle(DOWN_LIST) leaves.
		return isVisible(mDownListLayout) && isVisible(mOperationLayout);
	}
	
	
	/**
	 * 列表适配器
	 */
	private class DownloadAdapter extends BaseAdapter {
		
		private boolean mIsCheckAll = false;
		/**
		 * The row position of the menu opened last. It is -1 until showMenuDialog runs, and the
		 * like and collect handlers pass it to the observer.
		 */
		private int mDialogPostionParam = -1;
		private DownloadViewData mViewData;
		private ListStyle mListStyle;
		/**
		 * One entry per row, indexed by list position. It is null until setViewData runs, and
		 * style changes keep its values.
		 */
		private Boolean[] mCheckArray;
		private static final String TAG = "DownloadAdapter";
		private IListenAlbumSongsListView.OnSongMoreClickListener mMenuClickObserver;
		private OnItemClickListener mItemClickListener;
		private AnimationMenuDialog mMenuDialog;
		
		private View.OnClickListener mMenuClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					// setView stores the row position as a tag keyed by the button's own id. Any
					// failure to read or parse it is caught and printed, and then no dialog opens.
					int param =Integer.parseInt(v.getTag(v.getId()).toString());
					showMenuDialog(v.getContext(), param);
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		
		private View.OnClickListener mMenuCollClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mMenuClickObserver != null){
					mMenuClickObserver.onSongMoreFavorClick(mDialogPostionParam);
				}
			}
		};

		private View.OnClickListener mMenuLikeClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mMenuClickObserver != null){
					mMenuClickObserver.onSongMoreLikeClick(mDialogPostionParam);
				}
			}
		};
		
		private View.OnClickListener mConvertViewItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In DOWN_LIST a row tap clicks the row checkbox, which toggles it and runs its
				// listener to update mCheckArray and the totals. In LIST the tap sends the bound
				// position to the item listener if one is set.
				ViewHolder holder = (ViewHolder) v.getTag();
				if(mListStyle == ListStyle.DOWN_LIST){
					holder.itemCheck.performClick();
					notifyDataSetChanged();
				}else if(mListStyle == ListStyle.LIST && mItemClickListener != null){
					mItemClickListener.onItemClick(holder.position);
				}
			}
		};
		
		public DownloadAdapter(ListStyle style){
			mListStyle = style;
		}
		
		public void setOnSongMoreClickListener(IListenAlbumSongsListView.OnSongMoreClickListener onSongMoreClickListener){
			this.mMenuClickObserver = onSongMoreClickListener;
		}

		public void setViewData(DownloadViewData mViewData) {
			// A new Boolean[] holds nulls, so it is filled with false at once. Loops such as
			// if(mCheckArray[i]) unbox each entry and would throw on null.
			this.mCheckArray = new Boolean[mViewData.getSize()];
			setAllCheckVal(false);
			this.mViewData = mViewData;
			notifyDataSetChanged();
		}
		
		public void refreshViewData() {
			notifyDataSetChanged();
		}
		
		/**
		 * mCheckArray must already exist, so this needs an earlier setViewData.
		 */
		public void setAllCheckVal(boolean val){
			for(int i=0; i<mCheckArray.length; ++i){
				mCheckArray[i] = val;
			}
		}

		public void setStyle(ListStyle style) {
			this.mListStyle = style;
			notifyDataSetChanged();
		}

		public void setCheckAll(boolean isCheckAll) {
			setAllCheckVal(isCheckAll);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// The list shows zero rows until data is set.
			return mViewData == null ? 0 : mViewData.getSize();
		}

		@Override
		public Object getItem(int position) {
			// Rows read their content from mViewData by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only a newly inflated row gets a holder and the row click listener. Recycled rows
			// reuse both.
			if(convertView == null){
				LayoutInflater in = LayoutInflater.from(parent.getContext());
				convertView = in.inflate(R.layout.fragment_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.text1);
				holder.summary = (TextView) convertView.findViewById(R.id.text2);
				holder.downloadIcon = (ImageView) convertView.findViewById(R.id.album_index_download);
				holder.menu = (ImageButton) convertView.findViewById(R.id.fragment_list_dropdown_button1);
				holder.playTips = convertView.findViewById(R.id.play_tips);
				holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
				holder.itemCheck = (CheckBox) convertView.findViewById(R.id.download_item_checkbox);
				holder.downloadPlayingIcon = convertView.findViewById(R.id.download_playing_icon);
				convertView.setOnClickListener(mConvertViewItemClickListener);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A recycled row can show a different position, so the position is refreshed on every
			// bind for the row click listener to read.
			holder.position = position;
			
			setView(holder, position);
			
			setViewListener(holder, position);
			
			return convertView;
		}
		
		private void setViewListener(final ViewHolder holder, final int position){
			// A new listener is created on each bind so that it captures this row's position. It
			// counts the checked rows and adds up their file sizes. For example, rows 0 and 2
			// checked with sizes 1.5 and 2.25 give count 2 and size "3.75". DecimalFormat("0.00")
			// always prints two decimals, so 3.456 becomes "3.46".
			holder.itemCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "position: " + position + ", check:" + holder.itemCheck.isChecked());
					// CompoundButton toggles itself before it calls the click listener, so
					// isChecked already holds the new state.
					mCheckArray[position] = holder.itemCheck.isChecked();
					double size = 0;
					int count = 0;
					for(int i=0; i<mViewData.getSize(); i++){
						if(mCheckArray[i]){
							size += mViewData.getFileSize(i);
							++count;
						}
					}
					DecimalFormat df =new DecimalFormat("0.00"); 
				mSelectionNumText.setText(getContext().getString(R.string.select_download_size_and_count, count, df.format(size)));
				}
			});
		}
		
		/**
		 * Returns the indices of checked rows in ascending order.
		 */
		public List<Integer> getCurrentSelect(){
			List<Integer> list = new CopyOnWriteArrayList<Integer>();
			for (int i = 0; i < mCheckArray.length; i++) {
				if(mCheckArray[i]){
					list.add(i);
				}
			}
			return list;
		}
		
		/**
		 * Each style shows its own control and hides the other: a menu button tagged with the
		 * position in LIST, and a checkbox from mCheckArray in DOWN_LIST.
		 */
		private void setView(ViewHolder holder, int position){
			if(mViewData != null){
				if(mListStyle == ListStyle.LIST){
					holder.menu.setVisibility(View.VISIBLE);
					holder.menu.setTag(holder.menu.getId(), position);
					holder.menu.setOnClickListener(mMenuClickListener);
					holder.itemCheck.setVisibility(View.GONE);
				}else if(mListStyle == ListStyle.DOWN_LIST){
					holder.menu.setVisibility(View.GONE);
					holder.itemCheck.setVisibility(View.VISIBLE);
					holder.itemCheck.setChecked(mCheckArray[position]);
				}
				// The progress bar is hidden first and shown again only when isDisplayProgress is
				// true, so a recycled row does not keep a bar from another position.
				holder.downloadProgress.setVisibility(View.GONE);
				if(mViewData.isDisplayProgress(position)){
					holder.downloadProgress.setVisibility(View.VISIBLE);
					holder.downloadProgress.setProgress(mViewData.downloadProgress(position));
				}
				// The playing icon appears only when playback display is on and this position is
				// the one playing.
				if(mViewData.isDisplayPlay() && mViewData.isPositionPlay(position)){
					holder.downloadPlayingIcon.setVisibility(View.VISIBLE);
				}else{
					holder.downloadPlayingIcon.setVisibility(View.GONE);
				}
				// The checkbox is synced with mCheckArray in both styles, so a hidden checkbox
				// shows the right state when the style changes.
				holder.itemCheck.setChecked(mCheckArray[position]);
				holder.downloadIcon.setVisibility(View.VISIBLE);
				holder.downloadIcon.setImageBitmap(mViewData.getDownloadIcon(position));
				holder.title.setText(mViewData.getTitle(position));
				holder.summary.setText(mViewData.getSummary(position));
			}
		}
		
		/**
		 * 对话框显示函数
		 * @param postion 当前点击项位置
		 */
		private void showMenuDialog(Context context, int postion){
			
			// The position is saved before the dialog is built, so the like and collect items
			// report this row. Each call creates a new dialog.
			mDialogPostionParam = postion;
			mMenuDialog = new AnimationMenuDialog(context);
			
			mMenuDialog.setVolumeVisible(View.GONE); //隐藏音量布局
			
			mMenuDialog.addMenuItem("添加到喜欢", R.drawable.wifi_fun_like, mMenuLikeClickListener);
			mMenuDialog.addMenuItem("收藏到歌单", R.drawable.fun_list, mMenuCollClickListener);
			mMenuDialog.showMenuDialog();
		}
		
		public void setItemClickListener(OnItemClickListener listener){
			this.mItemClickListener = listener;
		}
		
		class ViewHolder{
			/**
			 * The position this recycled row is bound to now. getView updates it.
			 */
			int position;
			TextView title;
			TextView summary;

			ImageView downloadIcon;
			ImageButton menu;
			View playTips;
			ProgressBar downloadProgress;
			View downloadPlayingIcon;
			CheckBox itemCheck;
		}
	}
	
	/**
	 * The view switches to LIST and unchecks select-all before it reads positions. setViewStyle
	 * does not clear mCheckArray, and setChecked does not call the checkbox's click listener, so
	 * the positions read are the rows the user checked.
	 */
	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSelectItemListener != null) {
				setViewStyle(IListenDownloadView.ListStyle.LIST);
				mSelectAllBtn.setChecked(false);
				mSelectItemListener.onSelectDelete(getSelectItemPositions());
			}
		}
	};
	
	 /**
	  * Same order as delete: the style goes back to LIST and select-all is unchecked, then the
	  * checked positions go to onSelectColl.
	  */
	 private View.OnClickListener mCollClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSelectItemListener != null) {
				setViewStyle(IListenDownloadView.ListStyle.LIST);
				mSelectAllBtn.setChecked(false);
				mSelectItemListener.onSelectColl(getSelectItemPositions());
			}
		}
	};
	
	/**
	 * Reads the adapter's check array directly, so setListResource must have set data before this
	 * runs. Positions come out in ascending order.
	 */
	private ArrayList<Integer> getSelectItemPositions() {
		ArrayList<Integer> postions = new ArrayList<Integer>();
		Boolean[] checkArray = mDownloadAdapter.mCheckArray;
		for (int position=0, length=checkArray.length; position<length; position++) {
			if (checkArray[position]) {
				postions.add(position);
			}
		}
		return postions;
	}
	
	private boolean isVisible(View v){
		return v.getVisibility() == View.VISIBLE;
	}

	/**
	 * Null until addSelectItemListener is called, and until then the delete and collect buttons do
	 * nothing.
	 */
	private OnSelectItemClickListener mSelectItemListener;

	@Override
	public void setSelectionNumText(int fileNum, String totalSpace) {
		// Uses the selection string, unlike setEntryNumText. It is called with 0 and "0.00" at
		// start, and the checkbox listener sets the same text with the live totals.
		mSelectionNumText.setText(getContext().getString(R.string.select_download_size_and_count, fileNum, totalSpace));
	}
}

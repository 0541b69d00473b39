/*
 * Shows device search results inside a custom LinearLayout. While searching it shows a progress
 * area. After a search it shows either the device list with a "choose a device" tip or, after a
 * short delay, an empty placeholder. Callers push results through renderDeviceList, which stores
 * the list in a private adapter, sizes the ListView to at most five and a half rows and switches
 * which area is visible. Row taps reach the listener given to setOnDeviceSelectListener through
 * the adapter, while toasts and a bottom dialog report messages and confirm an action.
 */
package com.tencent.qrobotmini.view.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.dialog.BottomSlideDialog;

import java.util.List;

/**
 * 搜索设备列表界面
 */
public class SearchDevicesView extends LinearLayout implements ISearchDevicesView {

	/**
	 * mListAndTips wraps the list and its tip, and mProgressLayout is the searching indicator; the
	 * visibility of these two and of mEmptyView is the view's whole on-screen state.
	 */
	private View mProgressLayout, mListAndTips;
	private View mEmptyView;
	private View mChooseDeviceTips;
	private ListView mDeviceListView;
	/**
	 * Created with the view and kept for its lifetime; renderDeviceList swaps its data instead of
	 * replacing the adapter.
	 */
	private DeviceListAdapter mAdapter = new DeviceListAdapter();

	public SearchDevicesView(Context context) {
		super(context);
		init();
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors end here. The layout is inflated into this view, so the lookups below
	 * search the new children, and the view starts in the searching state with the list hidden and
	 * progress shown.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_search_devices, this, true);

		mDeviceListView = (ListView) findViewById(R.id.mDeviceListView);
		mChooseDeviceTips = findViewById(R.id.mChooseDeviceTips);
		mProgressLayout = findViewById(R.id.mProgressLayout);
		mListAndTips = findViewById(R.id.mListAndTips);
		mEmptyView = findViewById(R.id.mEmptyView);

		mDeviceListView.setAdapter(mAdapter);
		// INVISIBLE rather than GONE keeps the list area's space in the layout while it is hidden.
		mListAndTips.setVisibility(View.INVISIBLE);
		showProgressBarAndDismissEmptyView();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// 实现方法

	@Override
	public void renderDeviceList(List<DeviceInfo> devices) {
		// Data must be set before resizeListView, which measures a row built from item 0 of the
		// new list.
		mAdapter.setData(devices);//渲染设备列表
		// A null list and an empty list are handled alike; the adapter reports a count of 0 for
		// null.
		if (devices == null || devices.size() <= 0) {//设备搜索结果为空
			dismissProgressBarHideEmptyList();
		} else {//设备搜索结果不为空
			int visibility = View.VISIBLE;
			// With one device there is nothing to choose between, so the tip is hidden but keeps
			// its space.
			if (devices.size() == 1) {
				visibility = View.INVISIBLE;
			}
			resizeListView();
			setVisibility(mChooseDeviceTips, visibility);
			dismissProgressBarShowList();
		}
		// Runs after the visibility changes so the ListView rebuilds its rows from the new data,
		// including the empty case.
		mAdapter.notifyDataSetChanged();//更新设备列表状态
	}

	@Override
	public void setOnDeviceSelectListener(OnDeviceSelectListener l) {
		mAdapter.setOnDeviceSelectListener(l);
	}

	@Override
	public void setOnQRCodeButtonClickListener(OnClickListener l) {
		findViewById(R.id.scan_qr_code_layout).setOnClickListener(l);
	}

	@Override
	public void showWarningMsg(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showTipsMsg(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showDeviceOperationDialog(String dialogMsg, final OnDialogConfirmListener onConfirmListener) {
		// Each call builds a new dialog. Both buttons dismiss it, and only confirm calls
		// onConfirmListener, which may be null.
		final Dialog dialog = new BottomSlideDialog(getContext());
		// Inflated with no parent because setContentView below attaches it to the dialog.
		View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.view_search_devices_dialog_confirm_bind_device, null);
		((TextView) dialogContent.findViewById(R.id.mTipsText)).setText(dialogMsg);
		dialogContent.findViewById(R.id.mCancelButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogContent.findViewById(R.id.mConfirmButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onConfirmListener != null) {
					onConfirmListener.onDialogConfirm();
				}
			}
		});
		dialog.setContentView(dialogContent);
		dialog.show();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// 内部方法

	private void showProgressBarAndDismissEmptyView() {
		setVisibility(mProgressLayout, View.VISIBLE);
		setVisibility(mEmptyView, View.INVISIBLE);
	}

	private void dismissProgressBarHideEmptyList() {
		//隐藏设备列表和提示，为了防止搜索无结果立即出现空白的刺眼，设置了呈现缓冲的功能
		setVisibility(mListAndTips, View.INVISIBLE);
		// After 2000 ms the placeholder appears only if the adapter is still empty, so a non-empty
		// render in between suppresses it; the progress area is hidden either way. Example: an
		// empty result at 0 s and three devices at 1 s leave the list showing at 2 s with no
		// placeholder.
		this.postDelayed(new Runnable() {
			public void run() {
				if (mAdapter.getCount() == 0) {
					setVisibility(mEmptyView, View.VISIBLE);
				}
				setVisibility(mProgressLayout, View.INVISIBLE);
			}
		}, 2000);
	}

	private void dismissProgressBarShowList() {
		//显示设备列表和提示
		setVisibility(mProgressLayout, View.INVISIBLE);
		setVisibility(mEmptyView, View.INVISIBLE);
		setVisibility(mListAndTips, View.VISIBLE);
	}

	/**
	 * Compares first and calls View.setVisibility only on a real change.
	 */
	private void setVisibility(View view, int visibility) {// 避免重复无用的状态设置
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 重置高度以满足最多5个item，超过item列表可滚动
	 */
	private void resizeListView() {
		// Example: with an item height of 60 px, 3 devices give 180 px, and 8 devices give
		// (int)(5.5 * 60) = 330 px, where the half row hints that the list scrolls.
		int count = mAdapter.getCount();
		if (count > 0) {
			int listViewHeight;

			// A spare row is built only to read the height from its layout params; it is never
			// added to the list.
			View tmpView = mAdapter.getView(0, null, mDeviceListView);
			int itemHeight = tmpView.getLayoutParams().height;

			if (count > 0 && count <= 5) {
				listViewHeight = count * itemHeight;
			} else {
				listViewHeight = (int) (5.5 * itemHeight);
			}

			if (mDeviceListView.getVisibility() != View.VISIBLE) {
				mDeviceListView.setVisibility(View.VISIBLE);
			}

			ViewGroup.LayoutParams lp = mDeviceListView.getLayoutParams();
			lp.height = listViewHeight;
			mDeviceListView.setLayoutParams(lp);
		}

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// 内部类

	private static class DeviceListAdapter extends BaseAdapter {
		private List<DeviceInfo> mDevices;
		private OnDeviceSelectListener mOnDeviceSelectListener;
		/**
		 * One listener serves every row. The row's tag holds its ItemViewHolder, whose position
		 * onRender updates each time the row is reused, so a tap maps to the item shown now.
		 */
		private OnClickListener mOnItemClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDeviceSelectListener != null) {
					int position = ((DeviceListAdapter.ItemViewHolder) v.getTag()).getPosition();
					DeviceInfo deviceInfo = getItem(position);
					mOnDeviceSelectListener.onDeviceSelect(deviceInfo);
				}
			}
		};

		void setData(List<DeviceInfo> devices) {
			mDevices = devices;
		}

		public void setOnDeviceSelectListener(OnDeviceSelectListener l) {
			mOnDeviceSelectListener = l;
		}

		@Override
		public int getCount() {
			// A null list counts as empty so the ListView can be bound before any results arrive.
			return mDevices == null ? 0 : mDevices.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built once and then reused. A new row gets a holder as its tag and the
			// shared click listener, and every call, new or reused, renders the current position
			// and data.
			if (convertView == null) {
				ItemViewHolder itemViewHolder = new ItemViewHolder();
				convertView = itemViewHolder.onInflate(parent);
				convertView.setTag(itemViewHolder);
				convertView.setOnClickListener(mOnItemClickListener);
			}
			ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
			DeviceInfo deviceInfo = getItem(position);
			itemViewHolder.onRender(position, deviceInfo);
			return convertView;
		}

		private static class ItemViewHolder {
			public static final String STR_DISABLE = "";// 含义：已经绑定则显示"解除绑定"，未绑定则显示"启用"
			public static final String STR_BIND = "启用";
			public static final String STR_UNBIND = "解除绑定";

			private TextView mDeviceName;
			private TextView mDeviceOperation;
			private View mDeviceIcon;
			private int mPosition;

			View onInflate(ViewGroup parent) {
				// attachToRoot is false because the ListView adds the row itself, while the parent
				// still supplies the layout params.
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_devices_listitem, parent, false);
				mDeviceName = (TextView) itemView.findViewById(R.id.mDeviceName);
				mDeviceOperation = (TextView) itemView.findViewById(R.id.mDeviceOperation);
				mDeviceIcon = itemView.findViewById(R.id.mDeviceIcon);
				return itemView;
			}

			void onRender(int position, DeviceInfo deviceInfo) {
				mPosition = position;
				mDeviceName.setText(deviceInfo.name);
				// Status 3 and status 1 each get their own icon, label and text color; any other
				// status falls to the last branch with STR_DISABLE and a grey color.
				if (deviceInfo.status == 3) {// 已绑定
					mDeviceIcon.setBackgroundResource(R.drawable.ic_device_binded);
					mDeviceOperation.setText(STR_UNBIND);
					mDeviceOperation.setTextColor(0xFFFF0000);
				} else if (deviceInfo.status == 1) {// 可启用
					mDeviceIcon.setBackgroundResource(R.drawable.ic_device_normal);
					mDeviceOperation.setText(STR_BIND);
					mDeviceOperation.setTextColor(0xFF017CFE);
				} else {// 未知，存疑
					mDeviceIcon.setBackgroundResource(R.drawable.ic_device_disable);
					mDeviceOperation.setText(STR_DISABLE);
					mDeviceOperation.setTextColor(0xFF737A86);
				}
			}

			int getPosition() {
				return mPosition;
			}
		}
	}

}

/*
 * Builds the family-settings panel. It inflates a layout, lets a caller fill five text fields
 * (device name, role, relation email, baby birthday and baby sex) and a horizontal list of bound
 * users, and attaches click listeners to each field's row. The show...Dialog methods open pickers
 * or input dialogs whose callbacks write the chosen value straight back into the matching
 * TextView, so those TextViews hold the edited state. Pressing the finish button copies the
 * current text of all five fields into a new SetPageFamilyViewData and hands it to the finish
 * listener. loadInitLayout runs in every constructor before any other member, because every method
 * dereferences the views it looks up.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BaseAsyncImageTask;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;
import com.tencent.qrobotmini.model.setting.R;

import java.util.ArrayList;
import java.util.List;

public class SetPageFamilyInfoView extends LinearLayout implements ISetPageFamilyInfoView {
    private static final String TAG = "SetFamilyInfoView";
    public SetPageFamilyInfoView(Context context) {
        super(context);
        loadInitLayout();
    }

    public SetPageFamilyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SetPageFamilyInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    /**
     * Inflates view_set_page_family into this layout and caches the child views. The RecyclerView
     * gets a horizontal LinearLayoutManager here, so any adapter set later lays its items out
     * sideways.
     */
    private void loadInitLayout() {
        final LayoutInflater mInfLater = LayoutInflater.from(getContext());
        mInfLater.inflate(R.layout.view_set_page_family, this);

        mFamilyFinishView = (Button) findViewById(R.id.set_family_perfect_info_finish);
        mFamilyDeviceNameView = (TextView) findViewById(R.id.set_family_device_name);
        mFamilyRoleView = (TextView) findViewById(R.id.set_family_role);
        mFamilyRelationEmailView = (TextView) findViewById(R.id.set_family_relation_email);
        mFamilyBabyBirthdayView = (TextView) findViewById(R.id.set_family_baby_birthday);
        mFamilyBabySexView = (TextView) findViewById(R.id.set_family_baby_sex);
        mFamilyDeviceNameLayout = findViewById(R.id.set_family_device_name_layout);
        mFamilyRoleLayout = findViewById(R.id.set_family_role_layout);
        mFamilyRelationEmailLayout = findViewById(R.id.set_family_relation_email_layout);
        mFamilyBabyBirthdayLayout = findViewById(R.id.set_family_baby_birthday_layout);
        mFamilyBabySexLayout = findViewById(R.id.set_family_baby_sex_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFamilyRecyclerView = (RecyclerView) findViewById(R.id.set_family_recycler_view);
        mFamilyRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setFamilyRecyclerViewData(List<FamilyRecyclerViewData> datas) {
        // Each call builds a new adapter that copies the list into its own ArrayList, so later
        // changes to datas are not seen. A null or empty list yields an adapter with zero items.
        mGalleryAdapter = new GalleryAdapter(getContext(), datas);
        mFamilyRecyclerView.setAdapter(mGalleryAdapter);
    }

    @Override
    public void setFamilyViewData(SetPageFamilyViewData data) {
        // A null data object changes nothing. Each null or empty field is skipped, so that field
        // keeps whatever text it showed before.
        if (data != null) {
            if (!TextUtils.isEmpty(data.deviceName)) {
                mFamilyDeviceNameView.setText(data.deviceName);
            }
            if (!TextUtils.isEmpty(data.familyRole)) {
                mFamilyRoleView.setText(data.familyRole);
            }
            if (!TextUtils.isEmpty(data.relationEmail)) {
                mFamilyRelationEmailView.setText(data.relationEmail);
            }
            if (!TextUtils.isEmpty(data.babyBirthday)) {
                mFamilyBabyBirthdayView.setText(data.babyBirthday);
            }
            if (!TextUtils.isEmpty(data.babySex)) {
                mFamilyBabySexView.setText(data.babySex);
            }
        }
    }

    @Override
    public void setFamilyInfoFinishClickListener(OnFinishClickListener listener) {
        // A null listener is ignored and any earlier one is kept. Until a non-null listener
        // arrives, this class attaches no click handler to the finish button.
        if (listener != null) {
            mOnFinishClickListener = listener;
            mFamilyFinishView.setOnClickListener(mFamilyFinishViewClickListener);
        }
    }

    @Override
    public void setFamilyRoleClickListener(OnClickListener listener) {
        // The click goes to the row view found in loadInitLayout, not to the value TextView. The
        // null check covers a layout that lacks that id, and the four setters below follow the
        // same pattern.
        if (mFamilyRoleLayout != null) {
            mFamilyRoleLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setFamilyEmailClickListener(OnClickListener listener) {
        if (mFamilyRelationEmailLayout != null) {
            mFamilyRelationEmailLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setFamilyBabyBirthdayClickListener(OnClickListener listener) {
        if (mFamilyBabyBirthdayLayout != null) {
            mFamilyBabyBirthdayLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setFamilyBabySexClickListener(OnClickListener listener) {
        if (mFamilyBabySexLayout != null) {
            mFamilyBabySexLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setDeviceNameClickListener(OnClickListener listener) {
        if (mFamilyDeviceNameLayout != null) {
            mFamilyDeviceNameLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void showRoleInfoDialog(String[] roles) {
        // The array is kept so mRoleBuilderListener can turn the tapped index back into text. A
        // new dialog is built on each call and replaces the reference in mAlertDialog.
        mRolesResources = roles;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(roles, mRoleBuilderListener);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void showDeviceNameInputDialog() {
        final LayoutInflater factory = LayoutInflater.from(getContext());
        // Reuses the email edit layout for the device name. The edit field is prefilled with the
        // current name, so confirming without edits writes the same text back.
        final View deviceNameView = factory.inflate(R.layout.wifi_dialog_email_edit, null);
        mDeviceNameEdit = (EditText) deviceNameView.findViewById(R.id.wifi_common_edit_text);
        mDeviceNameEdit.setText(mFamilyDeviceNameView.getText());
        final int deviceNameValueId = R.string.set_common_device_name;
        // Shares mEmailInputDialog with showEmailInfoDialog, so the field refers to whichever
        // input dialog was opened last. mDeviceNameListener reads mDeviceNameEdit when it fires.
        mEmailInputDialog = DialogUtil.showCustomOkCancelDialog(getContext(), deviceNameValueId, deviceNameView,
                mDeviceNameListener, null);
        mEmailInputDialog.show();
    }

    @Override
    public void showEmailInfoDialog() {
        final LayoutInflater factory = LayoutInflater.from(getContext());
        final View emailTView = factory.inflate(R.layout.wifi_dialog_email_edit, null);
        // mEmailEdit is replaced on every call, so mEditEamilListener always reads the edit field
        // of the newest email dialog.
        mEmailEdit = (EditText) emailTView.findViewById(R.id.wifi_common_edit_text);
        mEmailEdit.setText(mFamilyRelationEmailView.getText());
        final int emailValueId = R.string.set_common_email;
        mEmailInputDialog = DialogUtil.showCustomOkCancelDialog(getContext(), emailValueId, emailTView,
                mEditEamilListener, null);
        mEmailInputDialog.show();
    }

    @Override
    public void showBirthdayInfoDialog() {
        // Parses the displayed text as year-month-day, and parsing stops at the first failure
        // while keeping what was already read. For example, "2015-3-7" gives 2015, 3 and 7. "2015"
        // sets the year to 2015, then birthday[1] throws, so month and day stay 1. Empty text
        // fails on the year and leaves 1999-1-1.
        final String[] birthday = mFamilyBabyBirthdayView.getText().toString().split("-");
        int year = 1999;
        int month = 1;
        int day = 1;
        try {
            year = Integer.valueOf(birthday[0]);
            month = Integer.valueOf(birthday[1]);
            day = Integer.valueOf(birthday[2]);
        } catch (Exception e) {
            // malformed or empty date: keep the defaults
        }
        // DatePickerDialog months are zero-based, and mDateSetListener undoes this with +1. March
        // (3) becomes 2 here, and the default 1 becomes 0 for January.
        month -= 1;
        DialogUtil.showDatePickerDialog(getContext(), year, month, day, mDateSetListener);
    }

    @Override
    public void showSexInfoDialog(String[] resources) {
        // Stored for mSexBuilderListener, which maps the tapped index to text in the same way as
        // the role dialog.
        mSexResources = resources;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(resources, mSexBuilderListener);
        mSexAlertDialog = builder.create();
        mSexAlertDialog.show();
    }

    private TextView mFamilyDeviceNameView;// 设备名称View
    private TextView mFamilyRoleView;// 身份View
    private TextView mFamilyRelationEmailView;// 联系邮箱View
    private TextView mFamilyBabyBirthdayView;// 宝宝生日View
    private TextView mFamilyBabySexView;// 宝宝性别View

    private Button mFamilyFinishView;

    private OnFinishClickListener mOnFinishClickListener;

    private AlertDialog mEmailInputDialog;// 输入框dialog
    private AlertDialog mAlertDialog;// 角色选择dialog
    private AlertDialog mSexAlertDialog;// 性别选择dialog
    private RecyclerView mFamilyRecyclerView;
    private EditText mDeviceNameEdit;
    private EditText mEmailEdit;

    private View mFamilyRoleLayout;
    private View mFamilyRelationEmailLayout;
    private View mFamilyBabyBirthdayLayout;
    private View mFamilyBabySexLayout;
    private View mFamilyDeviceNameLayout;

    /**
     * Writes the tapped role into the role TextView. A null array writes nothing, and the length
     * check drops any index outside the array stored by showRoleInfoDialog.
     */
    private DialogInterface.OnClickListener mRoleBuilderListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mRolesResources != null && mRolesResources.length > which) {
                mFamilyRoleView.setText(mRolesResources[which]);
            }
        }
    };

    private String[] mRolesResources;

    /**
     * 设备名称dialog确定按钮回调
     */
    private DialogInterface.OnClickListener mDeviceNameListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Copies the edit field's text into the name TextView. Before any device-name dialog
            // has been opened, mDeviceNameEdit is null and nothing happens.
            if (mFamilyDeviceNameView != null && mDeviceNameEdit != null) {
                mFamilyDeviceNameView.setFocusable(false);
                mFamilyDeviceNameView.requestFocus();
                mFamilyDeviceNameView.setText(mDeviceNameEdit.getText());
            }
        }
    };

    /**
     * @Fields mEditEamilListener 联系邮箱input弹出框
     */
    private DialogInterface.OnClickListener mEditEamilListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same rule as the device-name callback: it acts only once showEmailInfoDialog has
            // created mEmailEdit.
            if (mFamilyRelationEmailView != null && mEmailEdit != null) {
                mFamilyRelationEmailView.setFocusable(false);
                mFamilyRelationEmailView.requestFocus();
                mFamilyRelationEmailView.setText(mEmailEdit.getText());
            }
        }
    };

    private DialogInterface.OnClickListener mSexBuilderListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same null and bounds rule as the role listener, applied to the array stored by
            // showSexInfoDialog.
            if (mSexResources != null && mSexResources.length > which) {
                mFamilyBabySexView.setText(mSexResources[which]);
            }
        }
    };
    private String[] mSexResources;

    /**
     * @Fields mDateSetListener 宝宝生日弹出框
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mFamilyBabyBirthdayView.setFocusable(false);
            mFamilyBabyBirthdayView.requestFocus();
            // Rebuilds the text without zero padding, so a pick of 2015, monthOfYear 2 and day 7
            // becomes "2015-3-7". showBirthdayInfoDialog can split and parse that form back.
            mFamilyBabyBirthdayView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        }
    };

    private View.OnClickListener mFamilyFinishViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing without a listener. Otherwise it snapshots the displayed text of all
            // five fields, including fields never set by setFamilyViewData or a dialog, into a new
            // data object for onFinish.
            if (mOnFinishClickListener != null) {
                SetPageFamilyViewData viewdata = new SetPageFamilyViewData();
                viewdata.deviceName = mFamilyDeviceNameView.getText().toString();
                viewdata.babySex = mFamilyBabySexView.getText().toString();
                viewdata.babyBirthday = mFamilyBabyBirthdayView.getText().toString();
                viewdata.relationEmail = mFamilyRelationEmailView.getText().toString();
                viewdata.familyRole = mFamilyRoleView.getText().toString();
                mOnFinishClickListener.onFinish(viewdata);
            }
        }
    };

    private GalleryAdapter mGalleryAdapter;

    /**
     * Holds the three child views found once in onCreateViewHolder, so binding does not repeat the
     * lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headportrait;
        TextView nickname;
        TextView userrole;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter for the horizontal bound-user list. It keeps its own list, copied from the one it is
     * given.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private List<FamilyRecyclerViewData> mRecyclerDatas;

        /**
         * Leaves mRecyclerDatas null, which getItemCount reports as zero items.
         */
        public GalleryAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public GalleryAdapter(Context context, List<FamilyRecyclerViewData> datas) {
            mRecyclerDatas = new ArrayList<FamilyRecyclerViewData>();
            mLayoutInflater = LayoutInflater.from(context);
            if (datas != null && !datas.isEmpty()) {
                mRecyclerDatas.addAll(datas);
            }
        }

        /**
         * Replaces the list with a fresh copy, and null or empty input leaves an empty list.
         */
        void setGrowUpRewardData(List<FamilyRecyclerViewData> rewards) {
            mRecyclerDatas = new ArrayList<FamilyRecyclerViewData>();
            if (rewards != null && !rewards.isEmpty()) {
                mRecyclerDatas.addAll(rewards);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.binding_user_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.headportrait = (CircleImageView) view.findViewById(R.id.set_family_binding_user_head_portrait);
            viewHolder.nickname = (TextView) view.findViewById(R.id.set_family_binding_user_nickname);
            viewHolder.userrole = (TextView) view.findViewById(R.id.set_family_binding_user_role);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // position comes from the RecyclerView and stays below getItemCount. The head image is
            // loaded through AsyncImageLoader, while the nickname and role texts are set at once.
            FamilyRecyclerViewData data = mRecyclerDatas.get(position);
            AsyncImageLoader.post(new BaseAsyncImageTask(viewHolder.headportrait, data.headPortraitUrl));
            viewHolder.nickname.setText(data.nickName);
            viewHolder.userrole.setText(data.familyRole);
        }

        @Override
        public int getItemCount() {
            return mRecyclerDatas == null ? 0 : mRecyclerDatas.size();
        }
    }

}

/*
 * Shows a robot's growth record screen: level, rank, age, experience, usage hours, per-type usage
 * tiles, a timeline list and a user-chosen cover photo. Jobs on the application's WorkerJob read
 * cached growth and timeline data when the view is built, and fetch fresh data from the server
 * each time the page becomes visible. They hand results to the UI thread through MainHandler
 * messages: MSG_LOCAL_OK carries a GrowthRecord, and MSG_TIMELINE_OK tells the list to reread
 * TimelineManager. Tapping the cover opens a camera/album menu whose image goes to
 * CropImageActivity, which writes record_cover.jpg in the app's files directory, later decoded as
 * the cover.
 */
package com.tencent.qrobotmini.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qr.client.Ofuserinfo;
import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.activity.CropImageActivity;
import com.tencent.qrobotmini.activity.RemoteViewActivity;
import com.tencent.qrobotmini.adapter.TimelineAdapter;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.GrowthRecord;
import com.tencent.qrobotmini.data.GarbeLiaInfo;
import com.tencent.qrobotmini.data.TimelineManager;
import com.tencent.qrobotmini.data.TimelineRecord;
import com.tencent.qrobotmini.photo.ImageUtil;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.net.ResourceLoader;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * onAttach must run before onCreate, because the menu and most later steps use mActivity.
 */
public class RecordFragment extends Fragment {

    private static final String TAG = "RecordFragment";
    /**
     * Request codes that onActivityResult uses to tell an album pick, a camera capture and a crop
     * result apart; the three values must stay distinct.
     */
    private static int open_album_requestCode = 1;
    private static int open_camera_requestCode = 2;
    private static int crop_image_requestCode = 3;
    /**
     * Message codes for MainHandler; MSG_LOCAL_OK carries growth data from both the local cache
     * and the server.
     */
    private static final int MSG_LOCAL_OK = 1;
    private static final int MSG_TIMELINE_OK = 2;
    private Activity mActivity;
    private Bitmap mAvatar;
    private TextView mvLevel;
    private TextView mvRank;
    private TextView mvAge;
    private TextView mvUsageHours;
    private TextView mvStoryMachineHours;
    private ProgressBar mExpr;
    private LayoutInflater mInflater;
    private View mView;
    private ViewGroup mRecordUsageContainer;
    private ImageView mFrontCoverImage;
    private ListView listViewContainer;
    private View listFooterView;
    private TimelineAdapter mAdapter;
    /**
     * Output file handed to the camera app, remembered here because the capture result is read
     * back from this file rather than from the returned intent.
     */
    private File mCurrentPhotoPath;
    /**
     * Pixel size of the cover ImageView, taken on each cover tap and sent to the crop screen as
     * both clip and target size; both stay 0 until the first tap.
     */
    private int coverWidth;
    private int coverHeight;
    private RecordClickListener recordClickListener = new RecordClickListener();
    protected CustomActionDialog mMenu;
    /**
     * Last known robot level, 1 by default; the loaders overwrite it and the reward link builds
     * its page index from it.
     */
    private int mLevel = 1;

    /**
     * Returns a fragment with an empty argument bundle; the id parameter is not put into it.
     */
    public static Fragment newInstance(String id) {
        RecordFragment newFragment = new RecordFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the menu, dialogs, file paths and runOnUiThread calls; onDestroy clears it, and
        // showRetryDialog and updateGrowthInfoView check for that.
        mActivity = activity;
        LogUtility.d(TAG, "RecordFragment-----onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtility.d(TAG, "RecordFragment-----onCreate");
        // The menu is built from the attached activity, so this needs onAttach to have run.
        mMenu = new CustomActionDialog(mActivity);
        initMenu();
    }

    /**
     * Adds the two cover menu entries, camera capture and album pick; each starts its intent and
     * then dismisses the menu.
     */
    private void initMenu() {
        mMenu.addButton(R.string.record_system_camera, R.drawable.fun_take_photo, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSystemImageCapture();
                MTAReport.customReport(getActivity(), "100", "click_ChangePhoto_takePhoto");
                mMenu.dismiss();
            }
        });
        mMenu.addButton(R.string.record_system_album, R.drawable.fun_local_photo, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSelectImageFromSystemAlbum();
                mMenu.dismiss();
            }
        });
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so
     * messages sent from worker jobs are handled there.
     */
    private final MainHandler mHandler = new MainHandler(this);


    /**
     * Posts a GrowthRecord under the key GROWTH_DATA; the record may be null when read from the
     * cache, and updateGrowthInfoView then does nothing.
     */
    private void noticeBasicInfoLoad(GrowthRecord recordData) {
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        msg.what = MSG_LOCAL_OK;
        data.putSerializable("GROWTH_DATA", recordData);
        msg.setData(data);
        LogUtility.d(TAG, "get growthRecord for display.");
        mHandler.sendMessage(msg);
    }

    /**
     * Carries no payload; the handler rereads the timeline straight from TimelineManager.
     */
    private void noticeTimelineInfoLoad() {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_TIMELINE_OK;
        mHandler.sendMessage(msg);
    }

    /**
     * Reads cached growth and timeline data on a worker thread, so the screen can fill without a
     * network round trip.
     */
    private void loadDataAsync() {
        WorkerJob workerJob = BaseApplication.getInstance().getWorkerJob();
        WorkerJob.Job<Void> localDataJob = new WorkerJob.Job<Void>() {

            @Override
            public Void run() {
                GrowthRecord growth = BasicInfoManager.getGrowthRecordFromLocal();
                // With no cached record the level falls back to 1, so the reward link then opens
                // page 2.
                mLevel = (null != growth ? growth.level : 1);
                // The timeline must be loaded into TimelineManager before MSG_TIMELINE_OK is sent,
                // since the handler reads it from there rather than from the message.
                TimelineManager.getInstance().initTimelineRecordFromLocal();
                LogUtility.d(TAG, "read local growth and timeline information success.");
                // Sent even when growth is null; the handler's null check turns that into a no-op.
                noticeBasicInfoLoad(growth);
                noticeTimelineInfoLoad();
                return null;
            }
        };
        workerJob.submit(localDataJob);
    }

    /**
     * OK button of the retry dialog; it runs retryRequest on a worker thread because that method
     * does network I/O.
     */
    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Void>() {
                @Override
                public Void run() {
                    retryRequest();
                    return null;
                }
            });
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtility.d(TAG, "setUserVisibleHint--visible");
            WorkerJob.Job<Void> fetchDataJob = new WorkerJob.Job<Void>() {

                @Override
                public Void run() {
                    try {
                        LogUtility.d(TAG, "fetch data from server.");
                        GrowthRecord result = ResourceLoader.getInstance().fetchGrowthData();
                        // Keeps the previous level when the server returns null instead of
                        // resetting it.
                        mLevel = (null != result ? result.level : mLevel);
                        // A null server result posts nothing, so the cached growth view and
                        // level stay.
                        if (null != result) {
                            noticeBasicInfoLoad(result);
                        }

                        // Passes true, while retryRequest passes false for the same call.
                        boolean ret = TimelineManager.getInstance().requestServerTimelines(true);
                        if (ret) {
                            noticeTimelineInfoLoad();
                        }
                    } catch (ResourceLoader.NetworkException e) {
                        // The retry dialog has to be shown on the UI thread; a failure in the
                        // growth fetch also skips the timeline request, since the exception jumps
                        // past it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRetryDialog();
                            }
                        });
                    }
                    return null;
                }
            };

            BaseApplication.getInstance().getWorkerJob().submit(fetchDataJob);
            MTAReport.customReport(getActivity(), "300", "usage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtility.d(TAG, "RecordFragment-----onCreateView");
        mInflater = inflater;
        mView = inflater.inflate(R.layout.buletooth_fragment_record_listview, container, false);
        listViewContainer = (ListView) mView.findViewById(R.id.record_list_container);
        // The growth widgets looked up below through mView come from this header layout.
        View listHeaderView = inflater.inflate(R.layout.buletooth_record_header, listViewContainer, false);
        listFooterView = inflater.inflate(R.layout.buletooth_record_footer, listViewContainer, false);
        listViewContainer.addHeaderView(listHeaderView);
        mRecordUsageContainer = (ViewGroup) mView.findViewById(R.id.record_usage_container);
        mvLevel = (TextView) mView.findViewById(R.id.miniq_level);
        mvAge = (TextView) mView.findViewById(R.id.miniq_age_day);
        mvRank = (TextView) mView.findViewById(R.id.miniq_rank);
        mExpr = (ProgressBar) mView.findViewById(R.id.miniq_experience);
        mvUsageHours = (TextView) mView.findViewById(R.id.all_usage_duration);
        mvStoryMachineHours = (TextView) mView.findViewById(R.id.story_machine_usage_duration);
        mFrontCoverImage = (ImageView) mView.findViewById(R.id.record_front_cover);
        // The adapter is created here but attached to the list only when timeline data arrives.
        mAdapter = new TimelineAdapter(inflater.getContext());

        // Decodes a saved cover off the UI thread and sets it on the UI thread; a missing or
        // undecodable file leaves the layout's default image.
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Void>() {

            @Override
            public Void run() {
                File cover_file = getCoverTargetFile();
                Bitmap bitmap = null;
                if (cover_file != null && cover_file.exists()) {
                    bitmap = BitmapFactory.decodeFile(cover_file.getAbsolutePath());
                }
                if (bitmap != null) {
                    final Bitmap coverBitmap = bitmap;
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mFrontCoverImage.setImageBitmap(coverBitmap);
                        }
                    });
                }
                return null;
            }
        });

        // Completes profile data in the background: an empty robot name is queried from the device
        // and shown, and an empty role or birthday triggers a user-info query whose fields are
        // saved back through BasicInfoManager.
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Void>() {

            @Override
            public Void run() {
                GarbeLiaInfo basicInfo = BasicInfoManager.getGarbeLiaInfo();
                if (basicInfo != null) {
                    String name = "";
                    if (TextUtils.isEmpty(basicInfo.qname)) {
                        QRResult res = WebServerManager.getInstance().queryDeviceName();
                        if (res != null && res.isRet()) {
                            name = (String) res.getResult();
                        } else {
                            // Built-in default name used when the device query fails or returns
                            // nothing usable.
                            name = "小小Q";
                        }
                        final String qname = name;
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                TextView qnameView = (TextView) mView.findViewById(R.id.record_miniq_name);
                                qnameView.setText(qname);
                            }
                        });
                    }

                    // Checked separately from the name branch, so both queries can run in the same
                    // job.
                    if (TextUtils.isEmpty(basicInfo.role) || TextUtils.isEmpty(basicInfo.babyBirth)) {
                        QRResult result = WebServerManager.getInstance().queryUserInfo();
                        if (result != null && result.isRet()) {
                            Ofuserinfo ofuserinfo = (Ofuserinfo) result.getResult();
                            basicInfo.babyGender = ofuserinfo.getBabySex();
                            basicInfo.babyBirth = ofuserinfo.getBabyBirthday();
                            basicInfo.email = ofuserinfo.getEmail();
                            basicInfo.role = ofuserinfo.getRole();
                            // name holds the name just fetched or the default; when qname was
                            // already set, name is still empty and the stored qname is kept.
                            basicInfo.qname = TextUtils.isEmpty(basicInfo.qname) ? name : basicInfo.qname;
                            BasicInfoManager.updateGarbeLiaInfo(basicInfo);
                        }
                    }
                }
                return null;
            }
        });

        // Both clickable views share one listener that switches on the view id.
        mFrontCoverImage.setOnClickListener(recordClickListener);
        mView.findViewById(R.id.record_level_reward).setOnClickListener(recordClickListener);
        loadDataAsync();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtility.i(TAG, "RecordFragment-----onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtility.i(TAG, "RecordFragment-----onStart");
    }

    /**
     * Must run on the UI thread, so callers post it through mHandler; skipped once onDestroy has
     * cleared mActivity. Only the OK button has a listener, which retries.
     */
    private void showRetryDialog() {
        if (mActivity != null) {
            DialogUtil.showDialog(
                    mActivity,
                    "数据请求失败，是否重新请求",
                    mActivity.getString(R.string.cancel),
                    mActivity.getString(R.string.ok),
                    positiveListener,
                    null);
        }
    }

    /**
     * Same fetch as the visible-page job, but leaves mLevel unchanged and passes false for the
     * timeline request; another network failure shows the dialog again, so retries can repeat
     * until the user cancels.
     */
    private void retryRequest() {
        try {
            GrowthRecord result = ResourceLoader.getInstance().fetchGrowthData();
            if (null != result) {
                noticeBasicInfoLoad(result);
            }

            boolean ret = TimelineManager.getInstance().requestServerTimelines(false);
            if (ret) {
                noticeTimelineInfoLoad();
            }
        } catch (ResourceLoader.NetworkException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRetryDialog();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtility.i(TAG, "RecordFragment-----onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtility.i(TAG, "RecordFragment-----onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtility.i(TAG, "RecordFragment-----onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtility.i(TAG, "RecordFragment-----onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtility.d(TAG, "RecordFragment-----onDestroy");
        // After this, showRetryDialog and updateGrowthInfoView become no-ops because they check
        // mActivity.
        mActivity = null;
        mAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtility.d(TAG, "RecordFragment-----onDetach");
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment reachable;
     * messages that arrive after it has been collected are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<RecordFragment> mFragment;

        public MainHandler(RecordFragment fragment) {
            mFragment = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtility.d(TAG, "handleMessage");
            RecordFragment fragment = mFragment.get();
            if (fragment != null) {
                if (msg.what == MSG_LOCAL_OK) {
                    LogUtility.d(TAG, "MSG_LOCAL_OK");
                    Serializable data = msg.getData().getSerializable("GROWTH_DATA");
                    fragment.updateGrowthInfoView((GrowthRecord) data);
                } else if (msg.what == MSG_TIMELINE_OK) {
                    fragment.updateTimeLineView();
                }
            }
        }
    }

    /**
     * Fills the header widgets from a GrowthRecord; returns without changes for a null record or
     * once the activity or root view is gone.
     */
    private void updateGrowthInfoView(GrowthRecord info) {
        if (info != null && mActivity != null && mView != null) {
            mvLevel.setText("Level " + info.level);
            mExpr.setProgress(info.experience);
            mvAge.setText("" + info.age);
            // A rank of 0 or below shows a dash instead of a number.
            if (info.rank <= 0) {
                mvRank.setText(" - ");
            } else {
                mvRank.setText("" + info.rank);
            }
            // Divides by 3600f, treating durations as seconds and showing hours: allUseDuration
            // 5400 plus storyMachineUseDuration 1800 gives 7200 / 3600 = 2.00; the format uses the
            // default locale's decimal separator.
            String hours = String.format("%.2f", (info.allUseDuration + info.storyMachineUseDuration) / 3600f);
            mvUsageHours.setText(hours);
            hours = String.format("%.2f", (info.storyMachineUseDuration) / 3600f);
            // Only the story-machine hours go into the stroy_beused format string; with 1800 it
            // shows 0.50.
            mvStoryMachineHours.setText(String.format(mActivity.getResources().getString(R.string.stroy_beused), hours));
            updateUsageDetailsView(info);
        }
    }

    /**
     * Rebuilds the usage tiles from scratch: old tiles are removed, then one tile is added per
     * useDetails entry in the map's iteration order, all sharing one weight-1 layout params object
     * so they split the row evenly.
     */
    private void updateUsageDetailsView(GrowthRecord recordInfo) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        mRecordUsageContainer.removeAllViews();
        for (Map.Entry<Integer, GrowthRecord.UseDetailEntity> entry : recordInfo.useDetails.entrySet()) {
            GrowthRecord.UseDetailEntity useDetail = entry.getValue();
            // Inflated without a parent, so the XML root's layout params are dropped; the shared
            // params set below replace them.
            View itemView = mInflater.inflate(R.layout.buletooth_record_usage_itemdetail, null, false);
            TextView textView = (TextView) itemView.findViewById(R.id.usage_detail_desc);
            TextView numTextView = (TextView) itemView.findViewById(R.id.usage_detail_num);
            ImageView icon = (ImageView) itemView.findViewById(R.id.usage_detail_icon);
            textView.setText(useDetail.textDesc);
            numTextView.setText("" + useDetail.numValue);
            icon.setImageResource(GrowthRecord.getUsageTypeImageResource(useDetail.type));
            itemView.setLayoutParams(layoutParams);
            mRecordUsageContainer.addView(itemView);
        }
    }

    /**
     * Rereads the timeline list from TimelineManager and binds it to the list; any exception is
     * caught and printed, so a failed refresh leaves the previous content.
     */
    private void updateTimeLineView() {
        try {
            List<TimelineRecord.TimeLineEntity> timelineList = TimelineManager.getInstance().getTimelineRecord().getTimelines();

            // Both branches bind the same way; an empty list still sets the adapter, which clears
            // previously shown entries.
            if (timelineList.size() > 0) {
                listViewContainer.setAdapter(mAdapter);
                mAdapter.setData(timelineList);
                mAdapter.notifyDataSetChanged();
            } else if (timelineList != null && mAdapter != null) {
                listViewContainer.setAdapter(mAdapter);
                mAdapter.setData(timelineList);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system picker for images on external storage; the chosen item's URI arrives in
     * onActivityResult.
     */
    private void startSelectImageFromSystemAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, open_album_requestCode);
    }

    /**
     * Launches the camera app to write into a fresh timestamped file; when external storage is not
     * mounted getImageTempFile returns null and nothing is launched.
     */
    private void startSystemImageCapture() {
        try {
            File file = getImageTempFile();
            if (file != null) {
                if (file.exists()) {
                    LogUtility.d(TAG, "delete old file");
                    // Two captures within the same second get the same file name, so the older
                    // file is removed before reuse.
                    file.delete();
                }

                mCurrentPhotoPath = file;
                Uri fileUrl = Uri.fromFile(file);
                LogUtility.d(TAG, file.getAbsolutePath());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUrl);
                startActivityForResult(intent, open_camera_requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // Shown when no app can handle the capture intent.
            ToastUtil.getInstance().showToast("没有找到系统照相机程序");
        }
    }

    /**
     * Builds a cover_<yyyyMMdd_HHmmss>.jpg path inside a miniq folder on external storage,
     * creating the folder when needed; the name only changes once per second.
     */
    private static File getImageTempFile() {
        File file = null;

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filename = "cover_" + timeStamp + ".jpg";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String externlPath = Environment.getExternalStorageDirectory().getPath();
            file = new File(externlPath + "/miniq/" + filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }

        return file;
    }

    /**
     * Fixed private path where the crop screen writes the cover and where it is read back; each
     * new crop replaces the previous cover.
     */
    private File getCoverTargetFile() {
        File filedir = mActivity.getFilesDir();
        File file = new File(filedir, "record_cover.jpg");
        return file;
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick, capture or crop changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtility.d(TAG, "requestCode:" + requestCode);
        LogUtility.d(TAG, "resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == open_album_requestCode) {
                if (data == null) {
                    LogUtility.d(TAG, "you didn't select photo from album.");
                } else {
                    Uri imageMediaUri = data.getData();
                    if (imageMediaUri != null) {
                        LogUtility.d(TAG, imageMediaUri.toString());
                        // The rotation read from the image is passed on to the crop screen under
                        // the key PhotoConst.DEGREE.
                        int degree = ImageUtil.readPictureDegree(mActivity, imageMediaUri);
                        LogUtility.d(TAG, "degree:" + degree);
                        startCropActivity(imageMediaUri, degree);
                    }
                }
            } else if (requestCode == open_camera_requestCode) {
                File file = mCurrentPhotoPath;
                if (file != null && file.exists()) {
                    // Asks the media scanner to index the new photo; the scan runs asynchronously
                    // alongside the crop.
                    new SingleMediaScanner(mActivity, file);
                    int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());
                    startCropActivity(Uri.fromFile(file), degree);
                } else {
                    LogUtility.d(TAG, "you didn't take a photo.");
                }
            } else if (requestCode == crop_image_requestCode) {
                // The crop screen returns the written path under COVER_PATH; a file that fails to
                // decode leaves the current cover unchanged.
                String coverpath = data.getStringExtra("COVER_PATH");
                Bitmap bitmap = BitmapFactory.decodeFile(coverpath);
                if (bitmap != null) {
                    mFrontCoverImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Scans one file: it connects on construction, starts the scan once connected, and disconnects
     * when the scan completes.
     */
    private static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            LogUtility.d(TAG, "scan file:" + mFile.getAbsolutePath());
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }
    }

    /**
     * Clip and target sizes both equal the cover view's size taken at the last cover tap, so the
     * cropped image matches the view; the output path is getCoverTargetFile.
     */
    private void startCropActivity(Uri imageUri, int degree) {
        Intent intent = new Intent(mActivity, CropImageActivity.class);
        intent.putExtra("PhotoConst.DEGREE", degree);
        intent.putExtra("PhotoConst.CLIP_WIDTH", coverWidth);
        intent.putExtra("PhotoConst.CLIP_HEIGHT", coverHeight);
        intent.putExtra("PhotoConst.TARGET_WIDTH", coverWidth);
        intent.putExtra("PhotoConst.TARGET_HEIGHT", coverHeight);
        intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", imageUri);
        intent.putExtra("PhotoConst.TARGET_PATH", getCoverTargetFile().getAbsolutePath());
        startActivityForResult(intent, crop_image_requestCode);
    }

    /**
     * Requests indexing of the file through a media-scanner broadcast instead of a scanner
     * connection.
     */
    private void galleryAddPic(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Handles taps on the cover image and on the level-reward view, told apart by view id.
     */
    public class RecordClickListener implements View.OnClickListener {

        public RecordClickListener() {

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.record_front_cover) { // 封面照片
                // Read at tap time, when the view has been laid out, so the sizes reflect its
                // on-screen dimensions.
                coverWidth = mFrontCoverImage.getWidth();
                coverHeight = mFrontCoverImage.getHeight();
                LogUtility.d(TAG, "Image View Width:" + coverWidth);
                LogUtility.d(TAG, "Image View height:" + coverHeight);
                mMenu.show();

            } else if (id == R.id.record_level_reward) {
                Intent intent = new Intent(mActivity, RemoteViewActivity.class);
                intent.putExtra("title", "下一级奖励");
                // Opens the next level's page: level 3 opens #4, and level 10 or above opens
                // #10.
                intent.putExtra("location", "http://reward.example/m/level/#" + (mLevel < 10 ? mLevel + 1 : 10));
                // The logged value is mLevel + 1 even when the link above is capped at 10.
                LogUtility.d(TAG, "WebviewActivity:" + (mLevel + 1));
                startActivity(intent);
                MTAReport.customReport(getActivity(), "100", "click_nextReward");
            }
        }

    }

}

/*
 * Runs a home tab built around a horizontal strip of featured album cards, plus category shortcuts
 * and counters for song lists, favourites, recents and downloads. onCreate queries the counters on
 * a worker thread and subscribes to song-list and database-change events. onCreateView inflates
 * the layout and sizes the underline from the home-album list. The first onResume posts a one-time
 * pass that measures the strip, lays out blank cards, fills them from local data and then from
 * network and recommendation results. Releasing a touch snaps the strip to a card, moves the
 * underline and reports that card's cover to the host activity through OnFeaturedSelectedListener,
 * while song lists are synced with a server in background tasks.
 */
package com.tencent.qrobotmini.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.client.OnlineAlbum;
import com.qr.client.OnlineCoverTrack;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.activity.CategoryActivity;
import com.tencent.qrobotmini.activity.CustomAlbumsActivity;
import com.tencent.qrobotmini.activity.DownloadActivity;
import com.tencent.qrobotmini.activity.FavouriteActivity;
import com.tencent.qrobotmini.activity.MiniDialogActivity;
import com.tencent.qrobotmini.activity.RankingActivity;
import com.tencent.qrobotmini.activity.RecentActivity;
import com.tencent.qrobotmini.activity.RecommendSongListActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ISharedPackageHandler;
import com.tencent.qrobotmini.app.SharedDifferentiateHandler;
import com.tencent.qrobotmini.app.SharedPackageHandler;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.DBHelper;
import com.tencent.qrobotmini.data.MusicModel;
import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.data.database.entitys.RecomSonglistEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.db.GeneralColumn;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.data.json.JsonUtils;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.handler.AlbumHandler;
import com.tencent.qrobotmini.handler.AlbumSortHandler;
import com.tencent.qrobotmini.handler.HomeAlbumHandler;
import com.tencent.qrobotmini.handler.OnlineTracksHandler;
import com.tencent.qrobotmini.handler.RecommendSongsListHandler;
import com.tencent.qrobotmini.handler.SonglistLoadHandler;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.event.Event;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventObserver;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.widget.FeaturedAlbumView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The strip's LinearLayout holds a spacer at child 0, the featured cards at children 1 to
 * mFeaturedCount and a second spacer after them. Card position i in currentResources is therefore
 * always child i + 1, and the 1-based child index is what mCurrIndex, drawBottomLine and isChecked
 * work with.
 */
public class ListenFragment extends Fragment implements View.OnClickListener,
        EventObserver {

    private static final String TAG = "ListenFragment";

    protected Activity mActivity;

    /**
     * Weak, so a cached fragment is handed out only while something else still holds it; once it
     * has been collected, getInstance builds a new one.
     */
    private static WeakReference<ListenFragment> instanceRef;

    public static final String IS_SAVE_STATE_KEY = "onSaveInstanceState";

    /**
     * Returns the cached fragment if it is still reachable, otherwise creates one under the class
     * lock and caches it. The second check inside the lock stops two threads that both saw an
     * empty reference from each creating a fragment.
     */
    public static ListenFragment getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            synchronized (ListenFragment.class) {
                if (instanceRef == null || instanceRef.get() == null) {
                    ListenFragment fragment = new ListenFragment();
                    instanceRef = new WeakReference<>(fragment);
                    return fragment;
                }
            }
        }
        return instanceRef.get();
    }

    /**
     * Pixel width of each featured card, three fifths of the scroll view's width rounded up to an
     * even number; stays 0 until initAlbums runs, which the touch handler checks for.
     */
    private int child_width;

    /**
     * 1-based child index of the card the strip is scrolled to first; initData sets it to 1, the
     * first card after the leading spacer.
     */
    private int child_start;

    /**
     * Width of the HorizontalScrollView as measured in initAlbums; used by the snapping arithmetic
     * in initHsvTouch and initStart.
     */
    private int hsv_width;

    private HorizontalScrollView horizontalScrollView;

    private LinearLayout linearLayout;
    public static int FEATURED_MAX_COUNT = 6;

    private WorkerJob mWorkerJob;
    private String mOpenId;

    private TextView mSonglistTv;
    private TextView mFavouriteTv;
    private TextView mRecentsTv;
    private TextView mDownloadTv;

    private View mSongListBtn;
    private View mFavouriteBtn;
    private View mRecentsBtn;
    private View mDownloadBtn;
    private AlbumHandler mAblumHandler;

    private ImageView mFeaturedBottomLine;
    /**
     * Number of cards in the strip: the size of the home album list, or 1 when only the
     * placeholder card from synchronizationPageAlbum is shown.
     */
    private int mFeaturedCount;
    private int mScreenW;
    /**
     * Underline x offsets for cards 2 to mFeaturedCount; card 1 sits at offset 0, so the array has
     * mFeaturedCount - 1 entries and card k uses entry k - 2.
     */
    private int[] mBottomPositions;
    /**
     * The attached activity, cast in onAttach; told which cover image to show whenever the
     * selected card changes.
     */
    OnFeaturedSelectedListener mCallback;
    /**
     * Its height is passed along with every selection sent to mCallback.
     */
    private View mBottomView;

    private ImageView mSongRedPoint;
    private ImageView mStoryRedPoint;
    private ImageView mLearningPoint;

    /**
     * Zero-based card positions that setHomePageAlbumViews fills with the monthly ranking card and
     * the song-list recommendation card, but only outside trial status. Position 2 is child 3,
     * which is why addRecommAlbum and the touch handler address child 3 and list entry 2.
     */
    private final int DEF_RANKING_POINTION = 1;
    private final int DEF_RECOMMEND_POINTION = 2;
    /**
     * 1-based child index the underline currently marks; -1 until the first draw and reset to 0 by
     * initStart, and any value of 1 or less maps to offset 0 in drawBottomLine.
     */
    private int mCurrIndex = -1;

    /**
     * Level of the album whose click raised the sharing prompt; read by mListener when the share
     * finishes or is cancelled.
     */
    private int mLevel = 0;

    /**
     * True when the fragment was recreated from a Bundle written by onSaveInstanceState.
     */
    public boolean mIsSaveStateKey = false;

    /**
     * Albums currently shown, in card order: entry i is drawn on child i + 1. Code that indexes it
     * by card assumes it holds at least mFeaturedCount entries.
     */
    List<AlbumEntity> currentResources = new CopyOnWriteArrayList<AlbumEntity>();

    // 初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: mWorkerJob must be set before queryHomeCount submits to it, and
        // mActivity was already stored by onAttach, which runs before onCreate, for the counter
        // callback to use.
        super.onCreate(savedInstanceState);

        Log.d(TAG, "ListenFragment-----onCreate");
        mWorkerJob = BaseApplication.getInstance().getWorkerJob();
        final Context context = BaseApplication.getInstance().getContext();
        // The stored open id, or an empty string when none is saved; it becomes part of the
        // share-state preference key and is passed to the red-point loader.
        mOpenId = SharePrefUtils.load(context, "openid", "");
        mAblumHandler = new AlbumHandler(getActivity());

        // Reads the favourite, recent and download counts in the background; the labels are filled
        // once the views exist.
        queryHomeCount();
        mInfoUploadHandler = SonglistLoadHandler.getInstance();
        mConverHandler = RecommendSongsListHandler.getInstance();

        // When SonglistColumn reports a successful change, the listener schedules an upload of
        // every local song list.
        SonglistColumn.getInstance().addOnSonglistColumnListener(
                mOnSonglistColumnListener);
        // "DatabaseChange" events arrive on the UI thread in onEventMainThread, which rebuilds the
        // strip.
        EventCenter.instance.addUIObserver(this, "DatabaseChange", 0);

        // Reads back the flag that onSaveInstanceState stores, defaulting to false.
        if (savedInstanceState != null) {
            mIsSaveStateKey = savedInstanceState.getBoolean(IS_SAVE_STATE_KEY,
                    false);
        }
    }

    /**
     * True only when no server song-list JSON is cached locally while local song lists exist. In
     * that case updateSonglistInfo pushes the local lists up instead of downloading; for example,
     * three local lists and an empty cache give true.
     */
    private boolean isOldUser() {
        boolean isLocalJsonEmpty = TextUtils.isEmpty(mInfoUploadHandler
                .getLocalForJson());// 判断本地否为空
        boolean isLocalListEmpty = isListEmpty(mConverHandler
                .getAllSonglists());

        if (isLocalJsonEmpty && !isLocalListEmpty) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The init steps must run in this order: init finds the strip views, initData sets
        // currentResources and mFeaturedCount, initViews binds mFeaturedBottomLine, and initWidth
        // then sizes that line and fills mBottomPositions, which drawBottomLine reads.
        Log.d(TAG, "ListenFragment-----onCreateView");
        View view = inflater.inflate(R.layout.buletooth_fragment_listen,
                container, false);
        init(view);
        initData();
        initViews(view);
        initWidth(view);
        // mCurrIndex is still -1 here, so both animation ends are offset 0 and the line simply
        // starts at the left edge.
        drawBottomLine(mCurrIndex);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate into mIsSaveStateKey.
        outState.putBoolean(IS_SAVE_STATE_KEY, true);
        super.onSaveInstanceState(outState);
    }

    /**
     * 更新歌单信息
     */
    private void updateSonglistInfo() {
        // Runs the decision on an AsyncTask worker thread. For an old user it calls the column
        // listener's success path directly, which queues an upload 5 seconds later. Otherwise it
        // asks the server for the stored JSON, whose result goes to mDownloadInfoListener.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (isOldUser()) {
                    mOnSonglistColumnListener.onSonglistProcSucc();
                } else {
                    mInfoUploadHandler.download(mDownloadInfoListener);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Serialises every local song list and uploads it, with mUploadListener handling the reply. A
     * null list of song lists, or an empty converted list, uploads EMPTY_STRING_JSON instead; if
     * getLocalSonglists returns null, nothing is uploaded.
     */
    private void uploadAllSonglistInfo() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<SonglistEntity> all = mConverHandler.getAllSonglists();

                if (all != null) {
                    List<RecomSonglistEntity> songs = mConverHandler
                            .getLocalSonglists(all);

                    if (songs != null) {
                        // 如果歌单列表为空了,那么上传时应该上传空的json
                        if (songs.isEmpty()) {
                            mInfoUploadHandler.uploadInfo(EMPTY_STRING_JSON,
                                    mUploadListener);
                        } else {
                            mInfoUploadHandler.uploadInfo(
                                    mInfoUploadHandler.getJson(songs),
                                    mUploadListener);
                        }
                    }

                } else {
                    // all为空的情况下,应该也上传空的json值
                    mInfoUploadHandler
                            .uploadInfo(EMPTY_STRING_JSON, mUploadListener);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Text sent to the server when there is nothing to upload. Replies equal to it are turned into
     * "" before they are saved.
     */
    private final String EMPTY_STRING_JSON = "null";// 当前如果数据为空json使用

    /**
     * Merges a server song-list JSON into local storage. With no cached JSON, the text is only
     * cached. With a cached JSON, the lists are inserted and the cache is replaced only when the
     * server copy is newer. Separately, the lists are inserted whenever no local song list exists.
     * The counter refresh is posted to the main looper so the labels are touched on the UI thread,
     * whichever thread this runs on.
     */
    private void saveRecomSonglistInfo(String json) {
        if (TextUtils.isEmpty(mInfoUploadHandler.getLocalForJson())) {// 如果json值为空的情况
            mInfoUploadHandler.saveToLocal(json);
        } else {
            // 本地数据存在的情况下，比较本地和请求回来时间戳的问题
            if (isOldTimeAfter(json)) {
                saveSonglistInfo(json);
                mInfoUploadHandler.saveToLocal(json);
            }
        }

        // 如果本地歌单为空,那么则需要保存数据
        if (isListEmpty(mConverHandler.getAllSonglists())) {
            saveSonglistInfo(json);
        }

        // 在主线程刷新首页数量
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateHomeCountText();
            }
        });
    }

    /**
     * 判断服务器时间是否晚于本地时间
     */
    private boolean isOldTimeAfter(String json) {
        // Compares only the first entry of each list, parsing both upload times as longs; for
        // example a server value of 1700 against a local value of 1600 gives true. Either list
        // being empty, or any parse or conversion exception, leaves the result false, so the local
        // copy is kept.
        boolean isAfter = false;

        try {
            String localJson = mInfoUploadHandler.getLocalForJson();
            List<RecomSonglistEntity> serverRecomSonglists = mInfoUploadHandler
                    .getEntitys(json);
            List<RecomSonglistEntity> localRecomSonglists = mInfoUploadHandler
                    .getEntitys(localJson);

            if (!isListEmpty(serverRecomSonglists)
                    && !isListEmpty(localRecomSonglists)) {
                RecomSonglistEntity serverRecomSong = serverRecomSonglists
                        .get(0);
                RecomSonglistEntity localRecomSong = localRecomSonglists.get(0);

                long serverTime = Long.parseLong(serverRecomSong
                        .getUploadtime());
                long localTime = Long.parseLong(localRecomSong.getUploadtime());

                if (serverTime > localTime) {
                    isAfter = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isAfter;
    }

    /**
     * For each entry, creates a song list by name and then looks it up again to get its database
     * id. Each song id is linked to that list, and the number of songs linked is stored as the
     * list's count, so a list with four songs gets a count of 4. A null JSON conversion inserts
     * nothing.
     */
    private void saveSonglistInfo(String json) {
        List<RecomSonglistEntity> recomSonglists = mInfoUploadHandler
                .getEntitys(json);

        if (recomSonglists != null) {
            for (RecomSonglistEntity recomSonglist : recomSonglists) {
                mConverHandler.insterSonglist(recomSonglist.getSonglistName());

                List<RecomSonglistEntity.RecomSongEntity> songs = recomSonglist
                        .getSongs();
                SonglistEntity songlist = mConverHandler
                        .getSonglist(recomSonglist.getSonglistName());
                int count = 0;
                if (songs != null) {
                    for (RecomSonglistEntity.RecomSongEntity song : songs) {

                        // 将详情歌曲中每一首歌曲插入到对应的歌单ID中
                        mConverHandler.insterSongToSonglist((int) song.getId(),
                                songlist.id);
                        count++;
                    }

                    // 保存每一份歌单顺便保存每一个歌单的数量
                    if (songlist != null) {
                        songlist.count = count;
                        mConverHandler.updateSonglist(songlist);
                    }
                }
            }
        }
    }

    /**
     * Each success posts an upload 5000 ms later on the main looper; uploadAllSonglistInfo then
     * moves the work onto its own AsyncTask.
     */
    private SonglistColumn.OnSonglistColumnListener mOnSonglistColumnListener = new SonglistColumn.OnSonglistColumnListener() {
        @Override
        public void onSonglistProcSucc() {
            synchronized (this) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadAllSonglistInfo();
                    }
                }, 5000);
            }
        }

        @Override
        public void onSonglistProcFail() {
        }
    };

    /**
     * The server's reply to an upload is fed back through saveRecomSonglistInfo. The "null"
     * sentinel is turned into "" and any other reply is saved as received; failures are only
     * logged.
     */
    public SonglistLoadHandler.SonglistUploadListener mUploadListener = new SonglistLoadHandler.SonglistUploadListener() {
        @Override
        public void onUploadSucc(String json) {
            Log.w(TAG, ">>上传成功-->" + json);

            if (TextUtils.isEmpty(json)) {
                saveRecomSonglistInfo("");// 异常的情况保存为空
            }

            if (TextUtils.equals(EMPTY_STRING_JSON, json)) {
                saveRecomSonglistInfo("");
            } else {
                saveRecomSonglistInfo(json);
            }

        }

        @Override
        public void onUploadFail(String errorMsg) {
            Log.w(TAG, ">>上传失败");
        }
    };

    /**
     * A successful download with empty text is only logged, and the sentinel is saved as "". When
     * the download fails, the local song lists are serialised with JsonUtils and sent through the
     * same save path, so the counters still refresh.
     */
    private SonglistLoadHandler.SonglistDownloadListener mDownloadInfoListener = new SonglistLoadHandler.SonglistDownloadListener() {
        @Override
        public void onDownSucc(String json) {

            LogUtility.e(TAG, "download json>>" + json);

            if (TextUtils.isEmpty(json)) {
                LogUtility.e(TAG, "current json can't is empty!");
            } else {
                if (TextUtils.equals(EMPTY_STRING_JSON, json)) {
                    saveRecomSonglistInfo("");
                } else {
                    saveRecomSonglistInfo(json);
                }
            }
        }

        @Override
        public void onDownFail(String errorMsg) {
            List<SonglistEntity> songlists = mConverHandler.getAllSonglists();

            if (!isListEmpty(songlists)) {
                String currentJson = JsonUtils.getInstance()
                        .getJson(songlists);
                saveRecomSonglistInfo(currentJson);
            } else {
                saveRecomSonglistInfo("");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Slot 3 of the shared counter array holds the download count and is refreshed from
        // DownloadManager on every resume; updateHomeCountText reads slots 1 to 3.
        BaseApplication.sHomeCount[3] = DownloadManager.getInstance()
                .getDownloadInfos().size();
        updateHomeCountText();

        // hasViewSetted limits the deferred setup to once per fragment instance. Posting to the
        // view's queue lets it run after the current layout pass, so initAlbums reads a measured
        // width. initAlbums must come first because it sets child_width, which the cards created
        // by initView use.
        if (!hasViewSetted) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    initAlbums();
                    initView();
                    initHsvTouch();
                    updateSonglistInfo();
                }
            });
            hasViewSetted = true;
        }
    }

    /**
     * If the scroll view is missing, hsv_width keeps its earlier value before child_width is
     * derived from it.
     */
    private void initAlbums() {
        if (horizontalScrollView != null) {
            hsv_width = horizontalScrollView.getWidth();
        }

        // 宽度必须除以2
        int child_width_temp = (hsv_width / 5) * 3;

        if (child_width_temp % 2 != 0) {
            child_width_temp = child_width_temp + 1;
        }
        child_width = child_width_temp;
        addDefualAlbums();
    }

    /**
     * Set by onResume once the deferred setup has been queued.
     */
    private boolean hasViewSetted = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFeaturedSelectedListener; otherwise attaching fails
        // with a ClassCastException that names the activity.
        mActivity = activity;
        try {
            // 初始化接口的实例化对象
            mCallback = (OnFeaturedSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");

        }
    }

    private void init(View view) {
        horizontalScrollView = (HorizontalScrollView) view
                .findViewById(R.id.horizontalScrollView);

        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

        mBottomView = view.findViewById(R.id.listen_bttom_layout);
    }

    /**
     * Loads the home album list into currentResources and sets the card count from it. A null or
     * empty list falls back to a single placeholder card and a table reload. The strip is then set
     * to start on card 1, and the red points are requested.
     */
    private void initData() {// 初始化数据
        currentResources.clear();
        List<AlbumEntity> albums = MusicModel.getHomeShowAlbumList();

        if (albums != null && albums.size() > 0) {
            mFeaturedCount = albums.size();
            currentResources.addAll(albums);
        } else {
            synchronizationPageAlbum();
        }

        child_start = 1;
        setShowRedPoint();
    }

    /**
     * Shows one placeholder card and a toast, then on the file thread rebuilds the track and album
     * tables from two bundled asset files, tracks first. A JSON error is only printed, leaving the
     * tables as they were.
     */
    private void synchronizationPageAlbum() {
        mFeaturedCount = 1;
        for (int i = 0; i < mFeaturedCount; i++) {
            AlbumEntity tmpAlbum = new AlbumEntity();

            tmpAlbum.name = "数据同步中，请稍后进入";
            currentResources.add(tmpAlbum);
        }

        ToastUtil.getInstance().showToast("推荐专辑拉取失败, 请退出后重新进入");
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context mContext = BaseApplication.getInstance()
                            .getContext();
                    DBHelper mDbHelper = DBHelper.getInstance(mContext);

                    String albumContent = mDbHelper
                            .readAssetsFileAsString("qrmini_music_album_conf");
                    String trackContent = mDbHelper
                            .readAssetsFileAsString("qrmini_music_track_conf");
                    TrackColumn.getInstance().reset(new JSONArray(trackContent));
                    AlbumColumn.getInstance().reset(
                            new JSONArray(albumContent));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For each of three category names read from string resources, registers a loader listener on
     * a fresh SharedDifferentiateHandler. When that category's albums arrive, the listener loads
     * the share state for mOpenId and shows or hides the matching red point. The category is
     * matched by comparing strings against the three names.
     */
    public void setShowRedPoint() {
        // getInstance() hands out a new, unattached fragment while no listen tab is shown: no red dots then.
        if (!isAdded()) {
            return;
        }
        final SharedDifferentiateHandler handler = new SharedDifferentiateHandler();
        final List<String> categoryNames = new CopyOnWriteArrayList<>();
        final String songName = getResources().getString(
                R.string.category_childsongs);
        final String storyName = getResources().getString(
                R.string.category_stories);
        final String learningName = getResources().getString(
                R.string.category_sinologies);
        categoryNames.add(songName);
        categoryNames.add(storyName);
        categoryNames.add(learningName);

        for (final String category : categoryNames) {
            Log.w(TAG, ">>>" + category);
            handler.addOnGetAlbumnLoaderListener(category,
                    new SharedDifferentiateHandler.OnGetAlbumLoaderLisnter() {

                        @Override
                        public void onAlbumResult(
                                List<AlbumEntity> result) {
                            handler.loadSharedAction(mOpenId, result);
                            Log.w(TAG, ">>>" + result.get(0).categoryName);
                            if (handler.isExistsShared()) {
                                // 获取是否存在分享状态

                                if (TextUtils.equals(category, songName)) {
                                    setSongRedPointDisplay(View.VISIBLE);
                                } else if (TextUtils.equals(category, storyName)) {
                                    setStoryRedPointDisplay(View.VISIBLE);
                                } else if (TextUtils.equals(category,
                                        learningName)) {
                                    setLearningPointDislpay(View.VISIBLE);
                                }
                            } else {
                                if (TextUtils.equals(category, songName)) {
                                    setSongRedPointDisplay(View.INVISIBLE);
                                } else if (TextUtils.equals(category, storyName)) {
                                    setStoryRedPointDisplay(View.INVISIBLE);
                                } else if (TextUtils.equals(category,
                                        learningName)) {
                                    setLearningPointDislpay(View.INVISIBLE);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * The red-point views are bound by initViews, which onCreateView runs after initData. A result
     * that arrives before then is skipped by these null checks.
     */
    private void setSongRedPointDisplay(int visible) {
        if (mSongRedPoint != null) {
            mSongRedPoint.setVisibility(visible);
        }
    }

    private void setStoryRedPointDisplay(int visible) {
        if (mStoryRedPoint != null) {
            mStoryRedPoint.setVisibility(visible);
        }
    }

    private void setLearningPointDislpay(int visible) {
        if (mLearningPoint != null) {
            mLearningPoint.setVisibility(visible);
        }
    }

    /**
     * The count query runs on the worker. A non-null result replaces BaseApplication.sHomeCount as
     * a whole and refreshes the labels on the UI thread, while a null result keeps the previous
     * counts.
     */
    private void queryHomeCount() {
        mWorkerJob.submit(
                new WorkerJob.Job<int[]>() {
                    @Override
                    public int[] run() {
                        return GeneralColumn.getInstance().queryHomeCount();
                    }
                },
                new WorkerJob.WorkerListener<int[]>() {
                    @Override
                    public void onWorkerDone(
                            final int[] result) {
                        if (result != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseApplication.sHomeCount = result;
                                    updateHomeCountText();
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Does nothing until initViews has bound the labels and onAttach has stored the activity. The
     * song-list figure is counted from mConverHandler's lists rather than taken from sHomeCount,
     * and a null list shows 0.
     */
    private void updateHomeCountText() {
        if (mSonglistTv != null && mActivity != null) {
            List<SonglistEntity> songs = mConverHandler.getAllSonglists();
            int songlistCount = songs != null ? songs.size() : 0;

            if (songlistCount < 0) {
                songlistCount = 0;
            }

            mSonglistTv.setText(mActivity.getString(R.string.music_msg,
                    songlistCount));
            mFavouriteTv.setText(mActivity.getString(R.string.like_msg,
                    BaseApplication.sHomeCount[1]));
            mRecentsTv.setText(mActivity.getString(R.string.recently_msg,
                    BaseApplication.sHomeCount[2]));
            mDownloadTv.setText(mActivity.getString(R.string.download_msg,
                    BaseApplication.sHomeCount[3]));
        }
    }

    /**
     * Divides the full screen width, not the strip width, among the cards. For example, 1080 px
     * and 6 cards give an underline 180 px wide and mBottomPositions = {180, 360, 540, 720, 900},
     * so card k sits at 180 * (k - 1). With one card the array is empty and the loop is skipped.
     */
    private void initWidth(View view) {
        ViewGroup.LayoutParams params = mFeaturedBottomLine
                .getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenW = dm.widthPixels;
        params.width = mScreenW / mFeaturedCount;
        mFeaturedBottomLine.setLayoutParams(params);
        mBottomPositions = new int[mFeaturedCount - 1];
        if (mFeaturedCount > 1) {
            mBottomPositions[0] = mScreenW / mFeaturedCount;
            if (mFeaturedCount > 1)
                for (int i = 1; i < mFeaturedCount - 1; i++) {
                    mBottomPositions[i] = mBottomPositions[0] * (i + 1);
                }
        }
    }

    /**
     * initStart only registers a pre-draw hook, so its scroll happens after the local albums below
     * are laid out. Recommended tracks are requested unless in trial status, and network albums
     * are always requested. When offline, the cards are redrawn from currentResources straight
     * away.
     */
    private void initView() {
        initStart();
        showLocalAlbums();
        setDefualtAlbumFoucusStyle();

        if (!BulethoothUtils.isTrialStatus()) {
            OnlineTracksHandler.getInstance().loadServerData(
                    mOnlineTracksHandlerListener);
        }
        
        mAblumHandler.loadNetworkAlbums(mAlbumHandlerListener);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshCurrentAlbums();
        }
    }

    /**
     * Redraws card child i + 1 from entry i for every card, so currentResources must hold at least
     * mFeaturedCount entries.
     */
    private void refreshCurrentAlbums() {
        for (int i = 0; i < mFeaturedCount; i++) {

            if (linearLayout != null && currentResources != null) {
                FeaturedAlbumView view = (FeaturedAlbumView) linearLayout
                        .getChildAt(i + 1);
                view.setData(currentResources.get(i));
            }
        }
    }

    /**
     * Gives AlbumSortHandler both the server list and the local home list, and lays out the merged
     * order it returns; an empty merge still reaches addNetworkAlbum with an empty list.
     * Recommended tracks are then reloaded, and their success callback redraws the card at
     * position 2.
     */
    private void showNetworkAlbums(List<AlbumEntity> albums) {
        List<AlbumEntity> tmpAlbums = new CopyOnWriteArrayList<AlbumEntity>();
        AlbumSortHandler.getInstance().setServerAlbums(albums);
        AlbumSortHandler.getInstance().setLocalSortAlbums(
                MusicModel.getHomeShowAlbumList());

        // 比较本地和网络的排序专辑
        List<AlbumEntity> homeAlbums = AlbumSortHandler.getInstance()
                .getHomeAlbum();

        if (!isListEmpty(homeAlbums)) {
            tmpAlbums.addAll(homeAlbums);
        }

        addNetworkAlbum(tmpAlbums);

        if (!BulethoothUtils.isTrialStatus()) {
            OnlineTracksHandler.getInstance().loadServerData(
                    mOnlineTracksHandlerListener);
        }
    }

    /**
     * Reuses each card child or creates one at child_width. The click listener set on a new card
     * is replaced once setHomePageAlbumViews has picked its album. Every card is left masked, then
     * currentResources is swapped for the new albums and the host is sent the first card's cover.
     */
    private void addNetworkAlbum(List<AlbumEntity> tmpAlbums) {
        List<AlbumEntity> albums = new CopyOnWriteArrayList<AlbumEntity>();

        for (int i = 0; i < mFeaturedCount; i++) {
            View view = linearLayout.getChildAt(i + 1);
            AlbumEntity album = null;

            if (view == null) {
                view = new FeaturedAlbumView(mActivity);
                view.setLayoutParams(new ViewGroup.LayoutParams(child_width,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(getPageAlbumClickListener(album));
                linearLayout.addView(view);
            }

            album = setHomePageAlbumViews(tmpAlbums, i, (FeaturedAlbumView) view);
            albums.add(album);
            view.setOnClickListener(getPageAlbumClickListener(album));

            isChecked(i + 1, false);
        }

        currentResources.clear();
        currentResources.addAll(albums);
        setCurrentBackager();
    }

    /**
     * Chooses and draws the album for position i. Outside trial status, positions 1 and 2 get
     * built ranking and recommendation cards. Any other position takes albums[i] when present, and
     * otherwise falls back to BaseApplication's full album list or MusicModel's home list.
     */
    private synchronized AlbumEntity setHomePageAlbumViews(List<AlbumEntity> albums, int i,
            FeaturedAlbumView view) {
        AlbumEntity album = null;
        if (i == DEF_RANKING_POINTION && !BulethoothUtils.isTrialStatus()) {
            // The ranking card always shows a count of 50 and is titled from the month and that
            // count; it has no category, which makes clicks open RankingActivity.
            final int def_count = 50;
            HomeAlbumHandler handler = HomeAlbumHandler.getInstance();
            int imageId = handler.getMonthImageId(getResources());
            int month = handler.getMonth();
            album = new AlbumEntity();
            album.name = getString(R.string.album_home_ranking, month, def_count);
            album.count = def_count;
            view.setData(album);
            view.setAlbumImageView(imageId);
        } else if (i == DEF_RECOMMEND_POINTION && !BulethoothUtils.isTrialStatus()) {
            album = new AlbumEntity();
            album.name = "歌单推荐";
            // This category marks the recommendation card; the click handler, setCurrentBackager
            // and the touch handler all branch on it.
            album.categoryName = RECOMMEND_CATE_NAME;
            OnlineTracksHandler handler = OnlineTracksHandler.getInstance();
            // The card's count is the number of valid tracks in OnlineTracksHandler's cache at the
            // time it is drawn.
            album.count = handler.getValidCount(handler.getCacheList());
            view.setData(album);
            setRecommendSonglistIcon(view);
        } else {
            if (i < albums.size()) {
                album = albums.get(i);
            } else {
                List<AlbumEntity> list = BaseApplication.getInstance()
                        .getAllAlbums();

                if (list == null || i >= list.size() || list.get(i) == null) {
                    List<AlbumEntity> musics = MusicModel
                            .getHomeShowAlbumList();
                    if (musics != null) {
                        album = MusicModel.getHomeShowAlbumList()
                                .get(i);
                    } else {
                        album = new AlbumEntity();
                    }
                } else {
                    // The walk starts from the full list's entry i. While albums[0], albums[1],
                    // and so on share the current album's name, the album moves to the full list's
                    // next entry from 0; the first name that differs stops the walk. For example,
                    // if albums[0] matches, the album becomes list[0], and albums[1] is then
                    // compared with list[0].
                    album = list.get(i);
                    int index = 0;
                    for (AlbumEntity tmp : albums) {
                        if (TextUtils.equals(tmp.name, album.name)) {
                            album = list.get(index++);
                        } else {
                            break;
                        }
                    }
                }
            }

            view.setData(album);
        }

        return album;
    }

    /**
     * Reports the first card's cover; currentResources must not be empty here, otherwise get(0)
     * throws IndexOutOfBoundsException.
     */
    private void setCurrentBackager() {
        AlbumEntity album = currentResources.get(0);
        setCurrentBackager(album);
    }

    /**
     * Bitmap of the current month's image from HomeAlbumHandler, shown for cards with no category;
     * the drawable is assumed to be a BitmapDrawable.
     */
    private Bitmap getMonthBitmap() {
        HomeAlbumHandler handler = HomeAlbumHandler.getInstance();
        int imageId = handler.getMonthImageId(getResources());
        Drawable draw = getResources().getDrawable(imageId);
        Bitmap defualBitmap = ((BitmapDrawable) draw).getBitmap();
        return defualBitmap;
    }

    /**
     * True for null or zero-size lists; shared by every list check in this class.
     */
    private <T> boolean isListEmpty(List<T> albums) {
        return albums == null || albums.size() == 0;
    }

    /**
     * Rebuilds the strip as a leading spacer, mFeaturedCount blank cards of width child_width and
     * a trailing spacer. Because removeAllViews runs first, every getChildAt check below finds
     * null, so all of these views are newly created.
     */
    private void addDefualAlbums() {
        linearLayout.removeAllViews();
        View view;
        if (linearLayout.getChildAt(0) == null)
            addEmptyView();
        for (int i = 0; i < mFeaturedCount; i++) {
            AlbumEntity album = new AlbumEntity();
            view = linearLayout.getChildAt(i + 1);
            if (view == null) {
                view = new FeaturedAlbumView(mActivity);
                view.setLayoutParams(new ViewGroup.LayoutParams(child_width,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.addView(view);
            }
            ((FeaturedAlbumView) view).setData(album);
            isChecked(i + 1, false);
        }
        if (linearLayout.getChildAt(mFeaturedCount + 1) == null)
            addEmptyView();
    }

    /**
     * Rebuilds currentResources with entry 2 replaced by the given album and everything else kept,
     * so the list size does not change. A list of two or fewer entries is copied unchanged.
     */
    private void resetRecommCurrentAlbums(AlbumEntity album) {
        if (currentResources != null) {
            List<AlbumEntity> albums = new CopyOnWriteArrayList<AlbumEntity>();
            for (int i = 0; i < currentResources.size(); i++) {
                if (i == 2) {
                    albums.add(album);
                } else {
                    albums.add(currentResources.get(i));
                }
            }

            currentResources.clear();
            currentResources.addAll(albums);

        }
    }

    /**
     * Sorts the local home list through AlbumSortHandler and draws each card, storing the chosen
     * albums in currentResources. A null home list keeps the previous entries. Any exception is
     * printed, and refreshData still redraws the cards from whatever currentResources holds.
     */
    private synchronized void showLocalAlbums() {
        try {

            List<AlbumEntity> homeAlbums = MusicModel.getHomeShowAlbumList();
            if (homeAlbums != null) {
                AlbumSortHandler.getInstance()
                        .setLocalSortAlbums(homeAlbums);
                List<AlbumEntity> albums = AlbumSortHandler.getInstance()
                        .getHomeAlbum();

                List<AlbumEntity> tmpAlbums = new CopyOnWriteArrayList<AlbumEntity>();
                for (int i = 0; i < mFeaturedCount; i++) {
                    View view = linearLayout.getChildAt(i + 1);
                    if (view == null) {
                        view = new FeaturedAlbumView(mActivity);
                        view.setLayoutParams(new ViewGroup.LayoutParams(child_width,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        linearLayout.addView(view);
                    }

                    AlbumEntity album = setHomePageAlbumViews(albums, i,
                            (FeaturedAlbumView) view);
                    tmpAlbums.add(album);
                    view.setOnClickListener(getPageAlbumClickListener(album));
                    isChecked(i + 1, false);
                }
                currentResources.clear();
                currentResources.addAll(tmpAlbums);
            }
            setCurrentBackager();
            setDefualtAlbumFoucusStyle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        refreshData();
    }

    /**
     * Redraws every card from currentResources, creating a missing card first; an empty list or a
     * missing layout leaves the cards as they are.
     */
    private void refreshData() {
        Log.w(TAG, ">>>refreshData");
        if (currentResources != null && !currentResources.isEmpty()
                && linearLayout != null) {

            for (int i = 0; i < mFeaturedCount; i++) {
                FeaturedAlbumView view = (FeaturedAlbumView) linearLayout
                        .getChildAt(i + 1);

                if (view == null) {
                    view = new FeaturedAlbumView(mActivity);
                    view.setLayoutParams(new ViewGroup.LayoutParams(child_width,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(view);
                }

                view.setData(currentResources.get(i));
            }
        }
    }

    /**
     * Category marker for the recommendation card; it is set only on albums built in this class.
     */
    public static final String RECOMMEND_CATE_NAME = "recommend_cate_name";

    /**
     * Uses the cached cover URL of the recommended tracks, falling back to the bundled icon when
     * no URL is cached.
     */
    private void setRecommendSonglistIcon(FeaturedAlbumView view) {
        String cacheIconUrl = OnlineTracksHandler.getInstance().getCacheIcon();

        if (TextUtils.isEmpty(cacheIconUrl)) {
            view.setAlbumImageView(R.drawable.defualt_recommend_songlist_icon_);
        } else {
            view.setAlbumImageView(cacheIconUrl);
        }
    }

    /**
     * Bitmap of the bundled recommendation icon, sent to the host when no cover URL is cached; the
     * drawable is assumed to be a BitmapDrawable.
     */
    public Bitmap getDefualBitmap() {
        Drawable draw = getResources().getDrawable(
                R.drawable.defualt_recommend_songlist_icon_);
        Bitmap defualBitmap = ((BitmapDrawable) draw).getBitmap();
        return defualBitmap;
    }

    /**
     * Does nothing if the host listener or the bottom view is missing. The recommendation card
     * sends its cached icon URL or the default bitmap, and any other album sends its 300-size
     * cover URL, including albums with an empty category, which the touch handler instead shows as
     * the month bitmap.
     */
    private void setCurrentBackager(AlbumEntity album) {
        if (mCallback != null && mBottomView != null) {
            int bottomHeight = mBottomView.getHeight();

            if (album.categoryName == RECOMMEND_CATE_NAME) {
                String cacheIconUrl = OnlineTracksHandler.getInstance()
                        .getCacheIcon();

                if (TextUtils.isEmpty(cacheIconUrl)) {
                    mCallback.onFeaturedSelected(getDefualBitmap(),
                            bottomHeight);
                } else {
                    mCallback.onFeaturedSelected(cacheIconUrl, bottomHeight);
                }
            } else {
                mCallback.onFeaturedSelected(album.getCoverUrlBySize(300),
                        bottomHeight);
            }
        }
    }

    /**
     * Unmasks child 1, the first card, and moves the underline there.
     */
    private void setDefualtAlbumFoucusStyle() {
        int defualt_item = 1;
        isChecked(defualt_item, true);
        drawBottomLine(defualt_item);
    }

    /**
     * All three outcomes go through notifyPostDisplay. A null result outside trial status, or an
     * empty server result, falls back to the stored local music converted to albums. A fresh
     * server result is saved to the database before it is shown.
     */
    private AlbumHandler.OnAlbumHandlerListener mAlbumHandlerListener = new AlbumHandler.OnAlbumHandlerListener(){

        @Override
        public void onAlbumHandler(List<AlbumEntity> albums) {
            if (albums == null
                    && !BulethoothUtils.isTrialStatus()) {
                List<OnlineAlbum> musics = mAblumHandler
                        .getLocalMusics();
                notifyPostDisplay(mAblumHandler.getMusicToAlbums(musics));
            } else {
                notifyPostDisplay(albums);
            }

        }

        @Override
        public void onAlbumToDB(List<OnlineAlbum> musics) {
            mAblumHandler.saveMusic(musics);
            notifyPostDisplay(mAblumHandler.getMusicToAlbums(musics));
        }

        @Override
        public void onServerEmptyResult() {
            List<AlbumEntity> albums = getLocalData();
            notifyPostDisplay(albums);
        }
        
        private List<AlbumEntity> getLocalData(){
            List<OnlineAlbum> music = mAblumHandler.getLocalMusics();
            return mAblumHandler.getMusicToAlbums(music);
        }

        // Posts to the main looper because showNetworkAlbums changes views; an empty or null list
        // is ignored, so a failed load leaves the current cards in place.
        private void notifyPostDisplay(final List<AlbumEntity> albums){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isListEmpty(albums)) {
                        showNetworkAlbums(albums);
                        setDefualtAlbumFoucusStyle();
                    }
                }
            });
        }
    };

    /**
     * On success, the track cache map is loaded and the recommendation card is redrawn on the main
     * thread. On failure, the locally cached track lists fill the map, but the card is not redrawn
     * here.
     */
    private OnlineTracksHandler.OnLoadRecommendSongsListener mOnlineTracksHandlerListener = new OnlineTracksHandler.OnLoadRecommendSongsListener() {
        @Override
        public void onLoadSucc(List<OnlineCoverTrack.OnlineTrackList> results) {
            _loadData(results);
            // 保证在主线程中实现网络数据回来后的专辑替换
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    addRecommAlbum();
                }
            });
        }

        @Override
        public void onLoadFail() {
            List<OnlineCoverTrack.OnlineTrackList> trackLists = OnlineTracksHandler
                    .getInstance().getLocalCacheList();
            _loadData(trackLists);
        }

        private void _loadData(List<OnlineCoverTrack.OnlineTrackList> results) {
            if (results != null && results.size() > 0) {
                OnlineTracksHandler online = OnlineTracksHandler
                        .getInstance();
                online.loadCacheMap(results);
            }
        }

        private void addRecommAlbum() {
            AlbumEntity album = new AlbumEntity();
            album.name = "歌单推荐";
            album.categoryName = RECOMMEND_CATE_NAME;
            OnlineTracksHandler handler = OnlineTracksHandler
                    .getInstance();
            album.count = handler.getValidCount(handler.getCacheList());
            if (linearLayout != null) {
                // Child 3 is card position 2, because child 0 is the leading spacer.
                View view = linearLayout.getChildAt(3);
                if (view != null) {
                    ((FeaturedAlbumView) view).setData(album);
                    setRecommendSonglistIcon((FeaturedAlbumView) view);
                }
            }
            resetRecommCurrentAlbums(album);
        }
    };

    /**
     * A card with no category, such as the ranking card, opens RankingActivity, and the
     * recommendation card opens RecommendSongListActivity. Any other album shows a sharing prompt
     * when the "level_up_shared" flag for this open id and album level is set. Otherwise it opens
     * the album's list and reports the click with the album id.
     */
    private View.OnClickListener getPageAlbumClickListener(final AlbumEntity albumItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(albumItem.categoryName)) {
                    String name = "level_up_shared";

                    Boolean mIsCancelShared = SharePrefUtils.load(name
                            + mOpenId + albumItem.level);

                    if (TextUtils.equals(albumItem.categoryName,
                            RECOMMEND_CATE_NAME)) {
                        Intent intent = new Intent(getActivity(),
                                RecommendSongListActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        if (mIsCancelShared) {
                            // The level is stored for mListener, which records the share outcome
                            // against it.
                            mLevel = albumItem.level;
                            // 如果取消了就显示取消通知
                            Context context = getActivity();
                            Intent i = new Intent(context,
                                    MiniDialogActivity.class);
                            i.putExtra("tip",
                                    context.getString(
                                            R.string.shared_mini_gifts_levelup_tofriends)
                            );
                            i.putExtra("button1",
                                    context.getString(R.string.share_mini_next));
                            i.putExtra(
                                    "button2",
                                    context.getString(R.string.share_mini_gifts));
                            context.startActivity(i);

                            // Registered after the dialog is started; mListener handles its
                            // buttons and activity results.
                            MiniDialogActivity.addOnMiniDialogListener(mListener);
                        } else {
                            JumpHelper.toAlbumListView(mActivity, albumItem);
                            MTAReport.customReport(getActivity(), "100",
                                    "click_AublmOutside", albumItem.albumId + "");
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(),
                            RankingActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        };
    }

    /**
     * OK builds a share handler and opens the share menu, and a finished share or a cancellation
     * records success or failure for mLevel. Activity results are forwarded only once onOk has
     * created the handler; before that they are just logged.
     */
    private MiniDialogActivity.OnMiniDialogListener mListener = new MiniDialogActivity.OnMiniDialogListener() {
        private SharedPackageHandler mSharedPackageHandler;

        @Override
        public void onOk() {
            mSharedPackageHandler = new SharedPackageHandler(getActivity());
            mSharedPackageHandler.addOnSharedResultListener(new ISharedPackageHandler.OnSharedResultListener() {
                @Override
                public void onFinishShared() {
                    mSharedPackageHandler.saveSuccSharedLevelStatus(mLevel);
                }
    
                @Override
                public void onCancelShared() {
                    mSharedPackageHandler.saveFailSharedLevelStatus(mLevel);
                }
            
            });
            mSharedPackageHandler.showShareMenu();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (mSharedPackageHandler != null) {
                mSharedPackageHandler.onActivityResult(requestCode, resultCode, data);
            } else {
                LogUtility.w(TAG, "onActivityResult() mSharedPackageHandler == null.", new NullPointerException());
            }
        }
    };

    /**
     * Each spacer is a fifth of the screen wide. On a 1080 px screen with a matching strip width
     * this gives 216 + 648 + 216 = 1080, so a card framed by two spacers fills the width exactly.
     */
    private void addEmptyView() {
        View emptyView = new View(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenW / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        linearLayout.addView(emptyView);
    }

    /**
     * Replaces the scroll view's touch listener. Every event recomputes which card sits under the
     * centre of the view and updates the masks. Releasing the touch snaps to a card and, if the
     * card changed, moves the underline and reports the new cover.
     */
    private void initHsvTouch() {
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Card highlighted by the previous event; 0 until the first event.
            private int pre_item;

            // HorizontalScrollView滚动的方向

            int oldX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Until initAlbums sets a width, the event goes unhandled here, which also avoids
                // dividing by zero below.
                if (child_width == 0) {
                    return false;
                }

                boolean consumed = false;

                int x = horizontalScrollView.getScrollX();

                // The 1-based card under the centre of the view, after allowing for the leading
                // spacer. With a width of 1080 and cards of 648: x = 0 gives 324 / 648 + 1 = 1,
                // and x = 648 gives 972 / 648 + 1 = 2.
                int current_item = (x + hsv_width / 2 - hsv_width / 5)
                        / (child_width) + 1;

                switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    // Stops parent views from taking over the horizontal drag; the request is
                    // lifted when the touch ends.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    break;

                case MotionEvent.ACTION_UP:

                    // Returning true for the release keeps the scroll view's own onTouchEvent from
                    // handling it, so its fling does not compete with the smoothScrollTo below.
                    consumed = true;
                    v.getParent().requestDisallowInterceptTouchEvent(false);

                    // A short drag that stays on the same card still steps one card in the drag
                    // direction once it has moved more than 5 px from the last snap point. For
                    // example, oldX = 648 and a release at x = 700 change card 2 to card 3.
                    if (mCurrIndex == current_item && oldX != -1) {
                        if (oldX - x > 5) {
                            current_item--;
                        } else if (x - oldX > 5) {
                            current_item++;
                        }
                    }
                    // Card k snaps to a scroll of child_width * (k - 1), so card 3 with cards of
                    // 648 goes to 1296.
                    int scrollX = child_width * current_item
                            - child_width;
                    horizontalScrollView.smoothScrollTo(scrollX,
                            horizontalScrollView.getScrollY());
                    oldX = scrollX;

                    if (current_item != mCurrIndex) {
                        drawBottomLine(current_item);

                        // currentResources is zero-based while card indices start at 1; a negative
                        // result is clamped to 0.
                        int current = (current_item - 1);
                        if (current < 0) {
                            current = 0;
                        }

                        AlbumEntity album = currentResources
                                .get(current);

                        int bottomHeight = mBottomView.getHeight();

                        // The recommendation card can still show 0 if tracks arrived after it was
                        // drawn, so its count is refilled from the cache and the card is redrawn
                        // before it is reported.
                        if (current == 2 && album.count == 0) {
                            OnlineTracksHandler handler = OnlineTracksHandler
                                    .getInstance();
                            album.count = handler.getValidCount(handler
                                    .getCacheList());
                            FeaturedAlbumView view = (FeaturedAlbumView) linearLayout
                                    .getChildAt(current + 1);
                            view.setData(album);
                            setRecommendSonglistIcon(view);
                        }

                        // Albums with no category, such as the ranking card, show the month
                        // bitmap, and the recommendation card shows its icon URL or the default
                        // bitmap. Every other album sends its 300-size cover URL.
                        if (TextUtils.isEmpty(album.categoryName)) {
                            mCallback.onFeaturedSelected(getMonthBitmap(),
                                    bottomHeight);
                        } else if (TextUtils.equals(album.categoryName,
                                RECOMMEND_CATE_NAME)) {
                            String cacheIconUrl = OnlineTracksHandler
                                    .getInstance().getCacheIcon();

                            if (TextUtils.isEmpty(cacheIconUrl)) {
                                mCallback.onFeaturedSelected(getDefualBitmap(),
                                        bottomHeight);
                            } else {
                                mCallback.onFeaturedSelected(cacheIconUrl,
                                        bottomHeight);
                            }
                        } else {
                            mCallback.onFeaturedSelected(
                                    album.getCoverUrlBySize(300), bottomHeight);
                        }
                    }

                    LogUtility.d(TAG, "ontouch ACTION_UP x=" + x
                            + " currentItem=" + current_item + " oldX=" + oldX
                            + " preItem=" + pre_item + " mCurrIndex="
                            + mCurrIndex);
                    break;

                case MotionEvent.ACTION_MOVE:
                    LogUtility.d(TAG, "ontouch ACTION_MOVE x=" + x
                            + " currentItem=" + current_item);

                    break;

                default:
                    break;
                }
                // Runs for every event, moves included, so highlighting follows the drag live: the
                // first event unmasks one card, and later events move the highlight only when the
                // card changes.
                if (pre_item == 0) {

                    isChecked(current_item, true);

                } else if (pre_item != current_item) {

                    isChecked(pre_item, false);

                    isChecked(current_item, true);

                }

                pre_item = current_item;

                return consumed;
            }

        });
    }

    /**
     * 移动底部指示线到目标位置,附带动画
     */
    public void drawBottomLine(int targetIndex) {

        // Animates from the current card's offset to the target's and then stores the target in
        // mCurrIndex; any index of 1 or less maps to offset 0. For example, with 6 cards on 1080
        // px, going from card 2 to card 4 slides from 180 to 540. The target must not exceed
        // mFeaturedCount, or the array lookup goes out of range.
        int positionOne = 0;
        int positionTwo = 0;
        if (mCurrIndex > 1) {
            positionOne = mBottomPositions[mCurrIndex - 2];
        }
        if (targetIndex > 1) {
            positionTwo = mBottomPositions[targetIndex - 2];
        }

        // 平移动画
        Animation animation = new TranslateAnimation(positionOne, positionTwo,
                0, 0);
        mCurrIndex = targetIndex;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        mFeaturedBottomLine.startAnimation(animation);
    }

    /**
     * Child 0 and child mFeaturedCount + 1 are the spacers and are skipped. A checked card has its
     * mask hidden, and an unchecked one shows it.
     */
    private void isChecked(int item, boolean isChecked) {
        if ((item != 0) && (item != mFeaturedCount + 1)) {
            View view = linearLayout.getChildAt(item);
            if (view instanceof FeaturedAlbumView) {
                ((FeaturedAlbumView) view).setAlbumMaskVisible(!isChecked);
            }
        }
    }

    /**
     * A one-shot pre-draw hook that removes itself on first use, then scrolls to child_start,
     * resets mCurrIndex and reports the first album. With child_start 1 the scroll target is 648 -
     * 324 - 540 = -216, which the scroll view clamps to 0. Returning false skips drawing the
     * current frame, so the next frame shows the new position.
     */
    private void initStart() {
        horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        horizontalScrollView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        int child_start_item = child_start;

                        horizontalScrollView.scrollTo(child_width
                                * child_start_item
                                - child_width / 2 - hsv_width / 2,
                                horizontalScrollView.getScrollY());
                        mCurrIndex = 0;

                        if (currentResources != null
                                && currentResources.size() > 0) {
                            AlbumEntity album = currentResources.get(0);
                            // Unlike setCurrentBackager, this path has no recommendation branch:
                            // an empty category sends the month bitmap and everything else sends
                            // the cover URL.
                            int bottomHeight = mBottomView.getHeight();
                            Log.w(TAG, ">>name:" + album.name);

                            if (TextUtils.isEmpty(album.categoryName)) {
                                mCallback.onFeaturedSelected(getMonthBitmap(),
                                        bottomHeight);
                            } else {
                                mCallback.onFeaturedSelected(
                                        album.getCoverUrlBySize(300),
                                        bottomHeight);
                            }
                        }

                        drawBottomLine(child_start_item);

                        isChecked(child_start_item, true);

                        return false;
                    }

                });
    }

    // 移除Fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "ListenFragment-----onDestroy");
        // Stops the "DatabaseChange" events registered in onCreate.
        EventCenter.instance.removeObserver(this);
    }
    
    /**
     * Shared singletons assigned in onCreate; the song-list sync methods and updateHomeCountText
     * depend on both.
     */
    private SonglistLoadHandler mInfoUploadHandler;
    private RecommendSongsListHandler mConverHandler;

    /**
     * Binds the category shortcuts, red points, counter buttons, counter labels and the underline;
     * initWidth and updateHomeCountText rely on these bindings.
     */
    private void initViews(View view) {
        view.findViewById(R.id.index_song).setOnClickListener(this);
        view.findViewById(R.id.index_story).setOnClickListener(this);
        view.findViewById(R.id.index_learning).setOnClickListener(this);
        mSongRedPoint = (ImageView) view.findViewById(R.id.index_song_red_point);
        mStoryRedPoint = (ImageView) view.findViewById(R.id.index_story_red_point);
        mLearningPoint = (ImageView) view.findViewById(R.id.index_learning_red_point);

        mSongListBtn = view.findViewById(R.id.songlist_layout);
        mFavouriteBtn = view.findViewById(R.id.favourite_layout);
        mRecentsBtn = view.findViewById(R.id.recent_layout);
        mDownloadBtn = view.findViewById(R.id.btn_downloads);

        mSonglistTv = (TextView) view.findViewById(R.id.index_musicList_num);
        mFavouriteTv = (TextView) view.findViewById(R.id.index_like_num);
        mRecentsTv = (TextView) view.findViewById(R.id.index_recently_num);
        mDownloadTv = (TextView) view.findViewById(R.id.index_download_num);

        mFeaturedBottomLine = (ImageView) view
                .findViewById(R.id.iv_bottom_line);

        mSongListBtn.setOnClickListener(this);
        mFavouriteBtn.setOnClickListener(this);
        mRecentsBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
    }

    /**
     * The three category shortcuts open CategoryActivity with a "category" extra taken from the
     * same string resources that setShowRedPoint uses. The four counter buttons each open their
     * own screen, and every branch also reports a click event under "100".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.index_song) {
            Intent categoryIntent = new Intent(mActivity,
                    CategoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("category", getResources().getString(R.string.category_childsongs));
            categoryIntent.putExtras(bundle);
            startActivity(categoryIntent);
            MTAReport.customReport(getActivity(), "100", "click_Music");
        } else if (id == R.id.index_story) {
            Intent categoryIntent = new Intent(mActivity, CategoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("category", getResources().getString(R.string.category_stories));
            categoryIntent.putExtras(bundle);
            startActivity(categoryIntent);
            MTAReport.customReport(getActivity(), "100", "click_Story");
        } else if (id == R.id.index_learning) {
            Intent categoryIntent = new Intent(mActivity, CategoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("category", getResources().getString(R.string.category_sinologies));
            categoryIntent.putExtras(bundle);
            startActivity(categoryIntent);
            MTAReport.customReport(getActivity(), "100", "click_Sinology");
        } else if (id == R.id.songlist_layout) {
            Intent custumInent = new Intent(mActivity,
                    CustomAlbumsActivity.class);
            startActivity(custumInent);
            MTAReport.customReport(getActivity(), "100", "click_Playlist");
        } else if (id == R.id.favourite_layout) {
            Intent favIntent = new Intent(mActivity, FavouriteActivity.class);
            startActivity(favIntent);
            MTAReport.customReport(getActivity(), "100", "click_like");
        } else if (id == R.id.recent_layout) {
            Intent rencentIntent = new Intent(mActivity, RecentActivity.class);
            startActivity(rencentIntent);
            MTAReport.customReport(getActivity(), "100", "click_recent");
        } else if (id == R.id.btn_downloads) {
            Intent downIntent = new Intent(mActivity, DownloadActivity.class);
            startActivity(downIntent);
            MTAReport.customReport(getActivity(), "100", "click_downloads");
        }

    }

    @Override
    public void onEventMainThread(Event event) {
        // Rebuilds the strip after a database change. setOnTouchListener replaces the old
        // listener, which also resets its drag state. initData sets mFeaturedCount before
        // initWidth sizes the underline from it.
        initData();
        initWidth(getView());
        initView();
        initHsvTouch();

    }

    @Override
    public void onEventPostThread(Event event) {

    }

    @Override
    public void onEventBackgroundThread(Event event) {

    }

    /**
     * 选择专辑通知接口 <br>
     */
    public interface OnFeaturedSelectedListener {
        /**
         * 设置选择专辑（Bitmap指定图片，歌曲列表高度）
         *
         * @param bitmap
         * @param bottomHeight
         */
        public void onFeaturedSelected(Bitmap bitmap, int bottomHeight);

        /**
         * 设置选择专辑（URL指定图片，歌曲列表高度）
         *
         * @param url
         * @param bottomHeight
         */
        public void onFeaturedSelected(String url, int bottomHeight);
    }
}

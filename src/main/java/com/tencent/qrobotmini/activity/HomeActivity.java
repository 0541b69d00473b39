/*
 * Hosts the four-tab home screen. onCreate sends a user with no stored openid to the splash
 * screen; otherwise it builds the tab bar, registers itself in ActivityManagers and closes any
 * splash activity still registered there. setTabFragments supplies the listen, chat, growth and
 * control pages, and in trial status swaps the last two for static info pages. When the listen
 * page reports a featured album, the image is fetched with Volley, box-blurred in an AsyncTask and
 * cross-faded in behind tab 0, while other tabs clear that backdrop. Back must be pressed twice
 * within two seconds to stop playback, clear notifications and end the process.
 */
package com.tencent.qrobotmini.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.reflect.TypeToken;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.database.entitys.RecomSonglistEntity;
import com.tencent.qrobotmini.data.json.JsonUtils;
import com.tencent.qrobotmini.fragment.ControlFragment;
import com.tencent.qrobotmini.fragment.FamilyChatFragment;
import com.tencent.qrobotmini.fragment.GrowInfoFragment;
import com.tencent.qrobotmini.fragment.GrowupFragment;
import com.tencent.qrobotmini.fragment.ListenFragment;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.push.SplashMessage;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.Constants;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.NotificationUtil;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.Utils4Bitmap;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeActivity extends BaseTabActivity implements ListenFragment.OnFeaturedSelectedListener,
		ViewPager.OnPageChangeListener {

	public static final String TAG = "HomeActivity";

	/**
	 * Full-screen backdrop behind the listen tab that holds the current blurred album image.
	 */
	private View mCustomBackground;
	/**
	 * Last blurred drawable, kept so that returning to tab 0 can reuse it instead of fetching the
	 * album again.
	 */
	private Drawable mDrawable;
	/**
	 * Overlay that briefly shows the previous backdrop while it fades out above the new one.
	 */
	private View mPriorCustomBackground;
	private Drawable mPriorDrawable;

	/**
	 * URL of the most recent featured album, fetched again when tab 0 is reselected and mDrawable
	 * is still null.
	 */
	private String mFeaturedAlbum;

	private BroadcastReceiver mFirstReceiver;

	private View mTabBgView;
	private View mTabBottomLine;

	/**
	 * Static flag that is true only while tab index 1 (chat) is selected; onPageSelectedHandle
	 * keeps it current.
	 */
	public static boolean isOnChatView = false;

	/**
	 * Makes the overlay visible while its fade-out runs and sets it to GONE at the end, so it
	 * stops covering the new backdrop.
	 */
	private Animation.AnimationListener mPriorAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (HomeActivity.this.mPriorCustomBackground != null) {
				HomeActivity.this.mPriorCustomBackground.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (HomeActivity.this.mPriorCustomBackground != null) {
				HomeActivity.this.mPriorCustomBackground.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

    /**
     * Selected tab index, starting at 0; onPostExecute drops a finished blur when this is no
     * longer 0.
     */
    private int mCurrentIndex;

	private long time1 = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.buletooth_activity_home);

		mCustomBackground = findViewById(R.id.buletooth_custom_background_1);
		mPriorCustomBackground = findViewById(R.id.buletooth_prior_custom_background_1);

		// With no openid there is no signed-in user, so the splash flow opens and this activity
		// finishes without building any tabs.
		if (TextUtils.isEmpty(Constants.getOpenid(this))) {
			Intent intent = new Intent(this, SplashMainActivity.class);
			startActivity(intent);
			finish();
		} else {
			checkGift();

			// Broadcasts the finish-self action for any receiver registered for it.
			Intent intent = new Intent("INTENT_FINISH_SELF");
			sendBroadcast(intent);

			setupLeftView(false, getString(R.string.app_name));
			setShowPlayBar();

			initTabBar();

			mTabBgView = findViewById(R.id.tab_tv_Layout);
			mTabBottomLine = findViewById(R.id.tab_bar_line);

			MTAReport.customReport(this, "300", "Home");

			notifyUpdateLevel();

			WebServerManager.getInstance().insertUserLog("USER_LOGIN_HOME", 1, "enter_home");

			ActivityManagers.getInstance().addActivity(TAG, HomeActivity.this);

			// Finishes a splash activity still registered under that key.
			if (ActivityManagers.getInstance().isExists("SplashActivity")) {
				ActivityManagers.getInstance().getActivity("SplashActivity").finish();
			}
            // Tab 0 is selected at start, so the tab bar takes the listen-page colour.
            setTabBackage(R.color.tab_bar_tingting_bg);
		}
	}

	/**
	 * Opens GiftActivity for the splash message the DAO reports as not yet shown, passing its id;
	 * does nothing when it returns null.
	 */
	private void checkGift() {
		SplashMessage splashMessage = SplashDAO.getInstance(this).getUnShowSplash();

		if (splashMessage != null) {
			Intent intent = new Intent(this, GiftActivity.class);
			intent.putExtra("INTENT_KEY_HAVE_GARBELIA", true);
			intent.putExtra("INTENT_KEY_SPLASH_ID", splashMessage.getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null){
			// Only an explicit "connect" extra equal to "unconnect" triggers a reconnect: a live
			// RFCOMM link is dropped first, then startConnect(true, 2) runs and its result is only
			// logged, with exceptions printed.
			if(intent.hasExtra("connect")&&intent.getStringExtra("connect").equals("unconnect")){
                if(RfCommManager.getInstance().isConnected()){
                    RfCommManager.getInstance().unconnect(false,"");
                }
				try {
					BluetoothDevice btDevice =  startConnect(true, 2);
                    if(btDevice!=null){
                        LogUtility.w("HomeActivity","onNewIntent connect "+btDevice.getAddress());
                    }else {
                        LogUtility.w("HomeActivity","onNewIntent connect no device");
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * When the application has flagged a level-up, posts a "levelup" event carrying sLevel on the
	 * main thread after 3000 ms. The flag is cleared at once, so a second call before the post
	 * fires schedules nothing.
	 */
	public void notifyUpdateLevel() {

		if (BaseApplication.sUpdate) {

			ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
				@Override
				public void run() {

					Bundle data = new Bundle();
					data.putInt("level", BaseApplication.sLevel);

					EventSource eventSource = new EventSource("levelup");
					EventCenter.instance.post(eventSource, 0, data);
				}
			}, 3000);

			BaseApplication.sUpdate = false;
		}
	}

	@Override
	protected int[] setTabNameIds() {

		// Name order must match the fragment order from setTabFragments: listen, talk, record,
		// control.
		int[] tabNameIds = new int[] { R.string.tab_listen, R.string.tab_talk, R.string.tab_record,
				R.string.tab_control };

		return tabNameIds;
	}

	private Fragment listenfragment = null;
	private Fragment talkFragment = null;
	private Fragment recordFragment = null;
	private Fragment cotrolFragment = null;

	@Override
	protected ArrayList<Fragment> setTabFragments() {

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

		listenfragment = ListenFragment.getInstance();
		talkFragment = FamilyChatFragment.newInstance("聊聊");
		recordFragment = GrowupFragment.getInstance();
		cotrolFragment = ControlFragment.newInstance("控制");
		
		Fragment fragment1 = null;
		Fragment fragment2 = null;
		Resources res = getResources();

		// Replacement pages for trial status: info fragments carrying images plus title and
		// description strings.
		List<Drawable> growList = new CopyOnWriteArrayList<Drawable>();
		growList.add(res.getDrawable(R.drawable.grow_img_1));
		growList.add(res.getDrawable(R.drawable.grow_img_2));
		fragment1 = new GrowInfoFragment();
		((GrowInfoFragment) fragment1).setDrawList(growList);
		((GrowInfoFragment) fragment1).setContextEntity(new GrowInfoFragment.ContextEntity(getString(R.string.grow_lock_title), getString(R.string.grow_lock_about), ""));

		List<Drawable> controlList = new CopyOnWriteArrayList<Drawable>();
		controlList.add(res.getDrawable(R.drawable.tele_control_img));
		fragment2 = new GrowInfoFragment();
		((GrowInfoFragment) fragment2).setDrawList(controlList);
		((GrowInfoFragment) fragment2).setContextEntity(new GrowInfoFragment.ContextEntity(getString(R.string.tele_control_title), getString(R.string.tele_control_about), ""));

		fragmentsList.add(listenfragment);
		fragmentsList.add(talkFragment);
		// Trial status is checked for each slot; positions 2 and 3 get the info pages instead of
		// GrowupFragment and ControlFragment.
		fragmentsList.add(BulethoothUtils.isTrialStatus() ? fragment1 : recordFragment);
		fragmentsList.add(BulethoothUtils.isTrialStatus() ? fragment2 : cotrolFragment);

		return fragmentsList;

	}

	@Override
	public void onPageSelectedHandle(int index) {
        // Reselecting the current index does nothing. Example: selecting 0 with no cached drawable
        // but a known album URL fetches the image again; otherwise the cached drawable, possibly
        // null, is applied.
        if(mCurrentIndex!=index) {
            mCurrentIndex = index;
            if(index == 0){
                ListenFragment lf=ListenFragment.getInstance();
                if(lf!=null){
                    lf.setShowRedPoint();
                }
                if (this.mDrawable == null && mFeaturedAlbum != null) {
                    loadImage(mFeaturedAlbum);
                } else {
                    setBackground(this.mCustomBackground, mDrawable);
                }
                setTabBackage(R.color.tab_bar_tingting_bg);
            }else{
                // Other tabs show no backdrop and use the plain tab-bar colour.
                setBackground(this.mCustomBackground,null);
                setTabBackage(R.color.tab_bar_bg);
            }
            if (mCurrentIndex == 1) {
                isOnChatView = true;
            } else {
                isOnChatView = false;
            }
        }
	}
    
    /**
     * Paints the tab strip and its bottom line with the same colour resource.
     */
    private void setTabBackage(int color){
        mTabBgView.setBackgroundColor(getResources().getColor(color));
        mTabBottomLine.setBackgroundColor(getResources().getColor(color));
    }

	boolean hasSetted = false;

	@Override
	public void onFeaturedSelected(String albumURL, int bottomViewHeight) {
		// Backdrop height is set once, on the first call with a positive bar height. It is screen
		// height minus bottomViewHeight, e.g. 1920 − 300 = 1620 px, at full width (-1 is
		// MATCH_PARENT).
		if (!(hasSetted) && bottomViewHeight > 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels;
			if (height > 0) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, height - bottomViewHeight);
				this.mCustomBackground.setLayoutParams(param);
				this.mPriorCustomBackground.setLayoutParams(param);
			}
			hasSetted = true;
		}

		mFeaturedAlbum = albumURL;

		loadImage(mFeaturedAlbum);
	}

	@Override
    public void onFeaturedSelected(Bitmap bitmap, int bottomViewHeight) {
        if (bottomViewHeight > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            if (height > 0) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, height - bottomViewHeight);
				this.mCustomBackground.setLayoutParams(param);
            }
        }
        loadImage(bitmap);
    }

	public void loadImage(String albumURL) {

		// Volley fetch at original size (max width and height 0) in RGB_565. Success hands the
		// bitmap to the blur path through the sub-thread handler; errors are ignored, leaving the
		// current backdrop.
		ImageRequest imageRequest = new ImageRequest(albumURL, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(final Bitmap bitmap) {
				ThreadManager.getSubThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						loadImage(bitmap);
					}
				});

			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		RequestQueue mQueue = BaseApplication.getInstance().getRequestQueue();

		mQueue.add(imageRequest);

		mQueue.start();

	}

	/**
	 * Blurs with radius 15 off the UI thread and caches the result in mDrawable. Afterwards, only
	 * if tab 0 is still selected, the old backdrop is copied onto the overlay and faded from 1 to
	 * 0, and the new drawable is set on the main view.
	 */
	private void loadImage(final Bitmap bitmap) {

		AsyncTask<Void, Void, Drawable> task = new AsyncTask<Void, Void, Drawable>() {

			@Override
			protected Drawable doInBackground(Void... params) {
				HomeActivity.this.mDrawable = new BitmapDrawable(getResources(), Utils4Bitmap.BoxBlurFilter(bitmap, 15));
				return HomeActivity.this.mDrawable;
			}

			@Override
			protected void onPostExecute(Drawable result) {
				if (mCurrentIndex != 0) {
					return;
				}
				HomeActivity.this.mPriorCustomBackground.setVisibility(View.VISIBLE);
				// The old drawable must be read before the main view gets the new one, or the
				// overlay would fade out the new image.
				HomeActivity.this.mPriorDrawable = HomeActivity.this.mCustomBackground.getBackground();
				setBackground(HomeActivity.this.mPriorCustomBackground, HomeActivity.this.mPriorDrawable);
				startPriorBackgroundAnimation();

				HomeActivity.this.mCustomBackground.setVisibility(View.VISIBLE);
				setBackground(HomeActivity.this.mCustomBackground, result);
			}
		};
		task.execute();
	}

	boolean quitCheck = false;

	@Override
	public void onBackPressed() {

		if (isHasFloatView()) {
			return;
		}

  // The first press only shows a toast and arms quitCheck; a sub-thread task disarms it after 2000
  // ms, so only a second press within that window exits.
  if (!(quitCheck)) {

			ToastUtil.getInstance().showToast(R.string.quit_check);

			quitCheck = true;

			ThreadManager.getSubThreadHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					quitCheck = false;
				}
			}, 2000);

  } else {

  // Ends playback and caches play info, then cancels both notifications before leaving the app.
  PlayManager.getInstance().destroy();
			PlayManager.getInstance().cachePlayInfo();
			NotificationUtil.cancelSimpleNotification();
  NotificationUtil.  cancelMusicNotification();
			execExitApp();

  super. onBackPressed();
		}

	}

	/**
	 * Above API 7 it brings the launcher forward with a HOME intent and then ends the process;
	 * older versions restart the package through ActivityManager. Any exception falls back to
	 * System.exit(0).
	 */
	private void execExitApp() {
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		try {
			if (sdkVersion > 7) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				// 最后转向到首页
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			} else {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
		} catch (Exception e) {
			System.exit(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();

		showSetting();

		showSeach();
	};

	@Override
	protected void onFirstSearch() {
		super.onFirstSearch();

		// Opens SearchActivity after the base class has handled the first search.
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds three song lists with 0, 10 and 20 songs (id = j + i) and serialises them with
	 * JsonUtils. The JSON is parsed back through a Gson TypeToken for List<RecomSonglistEntity>,
	 * then logged.
	 */
	private void createJsonDemo() {

		String[] arg = { "睡前故事推荐合集", "唐诗必背20首", "剑桥少儿英语精华集" };

		List<RecomSonglistEntity> list = new ArrayList<RecomSonglistEntity>();

		for (int i = 0; i < 3; i++) {
			RecomSonglistEntity recomSonglistEntity = new RecomSonglistEntity();
			List<RecomSonglistEntity.RecomSongEntity> songs = new ArrayList<RecomSonglistEntity.RecomSongEntity>();
			for (int j = 0; j < i * 10; j++) {
				RecomSonglistEntity.RecomSongEntity song = new RecomSonglistEntity.RecomSongEntity();
				song.setId(j + i);
				songs.add(song);
			}
			recomSonglistEntity.setSonglistName(arg[i]);
			recomSonglistEntity.setSongs(songs);
			list.add(recomSonglistEntity);
		}

		String json = JsonUtils.getInstance().getJson(list);

		Type type = new TypeToken<List<RecomSonglistEntity>>() {
		}.getType();

		JsonUtils.getInstance().getEntitys(json, type);
		Log.w(TAG, json);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Records that the app has been used and resets the control first-check value to 0 unless
		// it is already 1.
		MiniPrefManager.getInstance().setRobotAppHasUsed();
		if (MiniPrefManager.getInstance().getControlFirstCheck() != 1) {
			MiniPrefManager.getInstance().setControlFirstCheck(0);
		}
		// Closes every activity the application tracks, then removes this entry from the registry.
		BaseApplication.getInstance().finishAllActivity();

		ActivityManagers.getInstance().removeActivity(TAG);

		// Unregistering is wrapped so that any exception is printed rather than thrown out of
		// onDestroy.
		try {
			unregisterReceiver(mFirstReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onSettingClick() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	private void setBackground(View view, Drawable background) {
		if (Build.VERSION.SDK_INT < 16) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}

	/**
	 * Runs a single 1000 ms alpha animation on entity.view and attaches the listener only when one
	 * is given.
	 */
	private void startBackgoundAnimation(AnimationEntity entity) {
		Animation mAnimation = new AlphaAnimation(entity.beginAlpha, entity.endAlpha);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(0);
		mAnimation.setFillAfter(true); // 不还原
		entity.view.setAnimation(mAnimation);
		entity.view.setVisibility(View.VISIBLE);
		if (entity.listener != null) {
			mAnimation.setAnimationListener(entity.listener);
		}
		mAnimation.start();
	}

	/**
	 * Fades the overlay from 1 to 0; its listener hides the overlay when the fade ends.
	 */
	private void startPriorBackgroundAnimation() {
		AnimationEntity entity = new AnimationEntity();
		entity.view = this.mPriorCustomBackground;
		entity.beginAlpha = 1f;
		entity.endAlpha = 0f;
		entity.listener = this.mPriorAnimationListener;
		startBackgoundAnimation(entity);
	}

	/**
	 * Fades the main backdrop in from 0.3 to 1, with no listener.
	 */
	private void startBackgoundAnimation() {
		AnimationEntity entity = new AnimationEntity();
		entity.view = this.mCustomBackground;
		entity.beginAlpha = 0.3f;
		entity.endAlpha = 1f;
		startBackgoundAnimation(entity);
	}

	/**
	 * Parameters for one alpha animation: target view, start and end alpha, and an optional
	 * listener.
	 */
	private static class AnimationEntity {
		public View view;
		public float beginAlpha;
		public float endAlpha;
		public Animation.AnimationListener listener;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers under TAG on every start, not only in onCreate.
		ActivityManagers.getInstance().addActivity(TAG, HomeActivity.this);
	}
}

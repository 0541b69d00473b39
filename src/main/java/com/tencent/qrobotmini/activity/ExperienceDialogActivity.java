/*
 * Shows a dialog-styled screen with two choices: try the app using the GarbeLiaInfo passed in the
 * intent, or connect a device. Trying the app saves that info through LoginHandler and opens
 * HomeActivity. Connecting calls saveUserInfo with empty strings and zero, then opens
 * MiniConnectActivity unless one is already registered. The same empty save also runs on Back, and
 * on every pause unless the try-the-app path has set isSaveUserInfo first. The activity registers
 * with BaseApplication under "experience_dialog" and unregisters on destroy.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.GarbeLiaInfo;
import com.tencent.qrobotmini.handler.LoginHandler;

/**
 * 体验提示弹框(有 体验应用和连接设备 选项)
 *
 */
public class ExperienceDialogActivity extends LoginBaseActivity implements View.OnClickListener {

    private GarbeLiaInfo mQRInfo = null;
    private LoginHandler mHandler = null;
    /**
     * Set only on the try-the-app path, just before finish, so the pause that follows skips the
     * empty save.
     */
    private boolean isSaveUserInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.buletooth_activity_mini_dialog);

        // Without a "GarbeLiaInfo" extra, mQRInfo stays null and the experience option does nothing.
        setInitIntentVal(getIntent());

        initView();

        /*弹出的dialog宽度为屏幕宽度的90%*/
        int width = getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // The width is 90% of the screen width, truncated. For example, a 1080 px screen gives
        // 972.
        p.width = (int) (width * 0.9);
        window.setAttributes(p); // 设置生效

        BaseApplication.getInstance().addActivity("experience_dialog", this);

        // Created last in onCreate. onPause and onKeyDown both use it.
        mHandler = new LoginHandler(this);
    }

    /**
     * 设置传入数据
     *
     * @param intent
     */
    private void setInitIntentVal(Intent intent) {

        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                Object obj = b.get("GarbeLiaInfo");
                if (obj != null) {
                    mQRInfo = (GarbeLiaInfo) obj;
                }
            }
        }
    }

    private void initView() {
        TextView tvQuit = (TextView) findViewById(R.id.connect_share_canel);
        tvQuit.setText(getString(R.string.experience_app));
        tvQuit.setOnClickListener(this);

        TextView tvGifts = (TextView) findViewById(R.id.connect_share_gifts);

        tvGifts.setText(getString(R.string.connect_garbelia));
        tvGifts.setOnClickListener(this);

        String mTitle = getString(R.string.experience_title);
        TextView tvShowerTitle = (TextView) findViewById(R.id.mini_title);
        tvShowerTitle.setText(mTitle);
        tvShowerTitle.setVisibility(View.VISIBLE);

        String mCtnt = getString(R.string.experience_content);
        TextView tvShocker = (TextView) findViewById(R.id.mini_tips);
        tvShocker.setText(mCtnt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BaseApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        // This runs on every pause, including after the connect path, which has already made the
        // same empty save before finishing.
        if (!isSaveUserInfo) {
            mHandler.saveUserInfo("", "", 0);
        }

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_share_canel: // 体验应用
                // Without info the click does nothing and the dialog stays open.
                if (mQRInfo != null) {
                    isSaveUserInfo = true;
                    mHandler.saveGarbeLiaInfo(mQRInfo);//存储新的数据,体验mini
                    Intent  it = new Intent(ExperienceDialogActivity.this, HomeActivity.class);

                    startActivity(it);

                    finish();
                }
                break;
            case R.id.connect_share_gifts: // 连接设备
                mHandler.saveUserInfo("", "", 0);
                // No second MiniConnectActivity is started if one is already registered, but the
                // dialog finishes either way.
                if (!ActivityManagers.getInstance().isExists("MiniConnectActivity")) {
                    Intent connect = new Intent(ExperienceDialogActivity.this,
                            MiniConnectActivity.class);
                    startActivity(connect);
                }

                ExperienceDialogActivity.this.finish();

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back then leads to onPause, which saves again because isSaveUserInfo is still false.
            mHandler.saveUserInfo("", "", 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nothing is done on the base class's success or exception callbacks.
     */
    @Override
    protected void onResultSuccess() {

    }

    @Override
    protected void onExceptionConfirm() {

    }
}

/*
 * Shows an album screen with a title bar and play bar. While started, it registers itself with
 * ActivityManagers so other screens can test whether it is open.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.ToastUtil;

public class AlbumActivity extends TitleBarActivity  {

    private static final String TAG = "AlbumActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras only a toast is shown; no layout is set and the activity stays open.
        if (bundle == null) {
            ToastUtil.getInstance().showToast("必须传入专辑信息");
        } else {
            setContentView(R.layout.buletooth_activity_album);
            setupLeftView(true, getString(R.string.album_name));
            setShowPlayBar();
        }
    }

    @Override
    protected void onLeftViewClick() {
        super.onLeftViewClick();
        // If the category or search screen is registered, finishing returns the user toward it;
        // otherwise HomeActivity is started without finishing this one.
        if (ActivityManagers.getInstance().isExists("CategoryActivity")) {
            finish();
        } else if (ActivityManagers.getInstance().isExists("SearchActivity")) {
            finish();
        } else {
            Intent intent = new Intent(AlbumActivity.this, HomeActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        ActivityManagers.getInstance().addActivity(AlbumActivity.TAG, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagers.getInstance().removeActivity(AlbumActivity.TAG);
    }

}

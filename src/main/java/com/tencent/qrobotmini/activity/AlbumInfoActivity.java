/*
 * Displays the details of one album passed in the launching intent's extras under the key "album".
 * The text fields are filled from the AlbumEntity, and the cover image is loaded over the network.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.utils.ToastUtil;

public class AlbumInfoActivity extends TitleBarActivity {

    private static final String TAG = "AlbumInfoActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the extras are checked, so a missing album leaves the unfilled
        // layout on screen with a toast.
        setContentView(R.layout.buletooth_activity_album_info);
        setupLeftView(true, getString(R.string.album_info));
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ToastUtil.getInstance().showToast("必须传入专辑信息");
        } else {
            AlbumEntity albumEntry = bundle.getParcelable("album");
            if (albumEntry == null) {
                ToastUtil.getInstance().showToast("必须传入专辑信息");
            } else {
                initView(albumEntry);
                setShowPlayBar();
            }
        }
    }

    private void initView(AlbumEntity entry) {
        NetworkImageView cover = (NetworkImageView)findViewById(R.id.album_cover);
        TextView title = (TextView)findViewById(R.id.title);
        TextView language = (TextView)findViewById(R.id.language);
        TextView time = (TextView)findViewById(R.id.time);
        TextView classification = (TextView)findViewById(R.id.classification);
        TextView intro = (TextView)findViewById(R.id.intro);
        TextView company = (TextView)findViewById(R.id.company);
        title.setText(entry.name);
        language.setText(AlbumEntity.getLanguageIdByIdKey(entry.language));
        time.setText(entry.publicTime);
        // The two names are joined with " > ", so "A" and "B" give "A > B".
        classification.setText(entry.categoryName + " > " + entry.subCategoryName);
        intro.setText(entry.desc);
        company.setText(entry.company);

        // 获取队列
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        // A new ImageLoader is built on each call, but it uses the application's request queue and
        // the cache returned by LruImageCache.instance().
        ImageLoader imageLoader = new ImageLoader(queue, LruImageCache.instance());
        // The default resource shows until the image arrives; the cover URL is requested for size
        // 300.
        cover.setDefaultImageResId(R.drawable.album_index_cover);
        cover.setImageUrl(entry.getCoverUrlBySize(300), imageLoader);

    }
}

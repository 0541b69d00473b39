/*
 * Table of member cards, three per row, filled from maps keyed "username", "nickname" and "role".
 * setMemebers splits the list into at most two rows, and initRow inflates one card per column and
 * loads each avatar through Volley with the shared LRU cache. New rows are added after any rows
 * already in the table.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.buletooth.R;

import java.util.List;
import java.util.Map;

public class FamilyMembersView extends TableLayout {
    private String TAG = "FamilyMembersRow";
    /**
     * Columns per row; setMemebers also uses it to slice the list and to cap it at two rows.
     */
    private int COLS = 3;

    TableRow.LayoutParams mRowLayoutParams;

    public FamilyMembersView(Context context) {
        this(context, null);
    }

    public FamilyMembersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {

        // A width of zero with weight 1 gives each of the three cells an equal share of the row
        // width. Every cell shares this one params object.
        mRowLayoutParams = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        mRowLayoutParams.weight = (float)1.0;

    }

    /**
     * Shows at most COLS * 2 entries. With 5 members, the first row gets 3 and the second gets 2
     * plus one blank cell; entries after the sixth are dropped. An empty list still adds one row
     * of three blank cells.
     */
    public void setMemebers(List<Map<String, Object>> list){
        int length = list.size();
        initRow(list.subList(0, Math.min(length, COLS)));
        if (length > COLS) {
            initRow(list.subList(COLS, Math.min(length, COLS * 2)));
        }

    }

    private void initRow(List<Map<String, Object>> list) {

        int len = list.size();

        TableRow row = new TableRow(getContext());

        // Always creates COLS cells, so a partly filled row keeps the same column widths; cells
        // from len onward stay blank.
        for (int i = 0; i <COLS; i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout item = (LinearLayout)inflater.inflate(R.layout.buletooth_avatar_bind_item, null);
            item.setLayoutParams(mRowLayoutParams);

            if (i < len){
                Map<String, Object> map = list.get(i);

                //show head image.
                String openid = (String) map.get("username");
                CircleImageView mImgView = (CircleImageView) item.findViewById(R.id.miniq_role_image);
                // A new ImageLoader is made for each cell, but it uses the application request
                // queue and the LruImageCache singleton.
                ImageLoader imageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), LruImageCache.instance());
                mImgView.setImageUrl(getAvatarUrl(openid, 100), imageLoader);

                //show nick name.
                TextView nicknameView = (TextView) item.findViewById(R.id.miniq_nick_name);
                nicknameView.setText((String) map.get("nickname"));

                //show role name.
                TextView roleView = (TextView) item.findViewById(R.id.miniq_role);
                roleView.setText((String) map.get("role"));
            }

            row.addView(item);
        }

        addView(row);
    }

    private String getAvatarUrl(String uid, int type) {
        // The base comes from the "qrmini.avatar.url" system property when it is set, and from the
        // built-in default otherwise. It is followed by a fixed app segment, the uid and the size,
        // each ending in or separated by a slash.
        String url = System.getProperty("qrmini.avatar.url", "http://q.qlogo.cn/qqapp/") + "YOUR_APP_ID/" + uid + "/" + type;
        return url;
    }

}

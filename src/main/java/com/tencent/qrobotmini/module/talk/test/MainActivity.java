/*
 * Standalone screen for the MV and light picker. It creates TalkMvLightView in code rather than
 * from a layout, feeds it the same nine MV and ten light entries as the talk fragment, and makes
 * it the whole content view. Each choice shows a toast with the item's name. As in the fragment,
 * each entity list is set before its matching listener, since the listener is stored on the
 * adapter that the entity setter builds.
 */
package com.tencent.qrobotmini.module.talk.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrobotmini.model.talk.R;
import com.tencent.qrobotmini.module.talk.view.interfaces.ILightView.LightEntity;
import com.tencent.qrobotmini.module.talk.view.interfaces.ILightView.OnlightChooseListener;
import com.tencent.qrobotmini.module.talk.view.interfaces.IMvView.MvEntity;
import com.tencent.qrobotmini.module.talk.view.interfaces.IMvView.OnImageChooseListener;
import com.tencent.qrobotmini.module.talk.view.interfaces.ITalkMvLight;
import com.tencent.qrobotmini.module.talk.view.view.TalkMvLightView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    private ITalkMvLight mTalkMvLightView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with only a context, so no XML attributes apply; the view's own constructor must
        // inflate its children.
        mTalkMvLightView = new TalkMvLightView(this);
        mTalkMvLightView.setMvEntity(getMvEntity());
        // This listener goes in after setMvEntity, so the MV adapter already exists to receive it.
        mTalkMvLightView.setChooseListner(new OnImageChooseListener() {
            public void onImageChoose(int position, MvEntity entity) {
                Toast.makeText(MainActivity.this, "选择了" + getString(entity.mvImageName), Toast.LENGTH_SHORT).show();

            }
        });
        mTalkMvLightView.setLightEntity(getLightEntity());
        // Set after setLightEntity for the same reason: the light adapter exists only once
        // entities are given.
        mTalkMvLightView.setLightChooseListner(new OnlightChooseListener() {

            @Override
            public void OnlightChoose(int position, LightEntity entity) {
                Toast.makeText(MainActivity.this, "选择了" + getString(entity.lightImageName), Toast.LENGTH_SHORT).show();
            }
        });
        // ITalkMvLight is not a View type, so the cast is needed; it works because the object
        // built above is a TalkMvLightView.
        setContentView((View) mTalkMvLightView);
    }

    /** 产生Mv数据 **/
    List<MvEntity> getMvEntity() {
        List<MvEntity> d = new ArrayList<MvEntity>();
        // Parallel arrays keyed by index; mvImageId's length bounds the loop, so the select-image
        // and name arrays must match it.
        int[] mvImageId = {R.drawable.fv_msound_normal_01, R.drawable.fv_msound_normal_02, R.drawable.fv_msound_normal_03,
                R.drawable.fv_msound_normal_04, R.drawable.fv_msound_normal_05, R.drawable.fv_msound_normal_07,
                R.drawable.fv_msound_normal_08, R.drawable.fv_msound_normal_09, R.drawable.fv_msound_normal_10};
        int[] mvSelectImageId = {R.drawable.fv_msound_active_01, R.drawable.fv_msound_active_02,
                R.drawable.fv_msound_active_03, R.drawable.fv_msound_active_04, R.drawable.fv_msound_active_05,
                R.drawable.fv_msound_active_07, R.drawable.fv_msound_active_08, R.drawable.fv_msound_active_09,
                R.drawable.fv_msound_active_10};
        int[] mvImageName = {R.string.talk_mv_normal, R.string.talk_mv_girl, R.string.talk_mv_loli,
                R.string.talk_mv_man, R.string.talk_mv_devil, R.string.talk_mv_uncle, R.string.talk_mv_echo,
                R.string.talk_mv_horror, R.string.talk_mv_storm};
        MvEntity tentity;
        int id, i;
        for (i = 0, id = mvImageId.length; i < id; i++) {
            tentity = new MvEntity();
            tentity.mvImageID = mvImageId[i];
            tentity.mvSelectImageID = mvSelectImageId[i];
            tentity.mvImageName = mvImageName[i];
            d.add(tentity);
        }
        return d;
    }

    /** 产生灯光数据 **/
    List<LightEntity> getLightEntity() {
        List<LightEntity> d = new ArrayList<LightEntity>();
        // Ten image ids paired with ten name ids by index; the loop length comes from
        // lightImageId.
        int[] lightImageId = {R.drawable.fv_xg_bg_02, R.drawable.fv_xg_bg_01, R.drawable.fv_xg_bg_03,
                R.drawable.fv_xg_bg_04, R.drawable.fv_xg_bg_05, R.drawable.fv_xg_bg_06,
                R.drawable.fv_xg_bg_07, R.drawable.fv_xg_bg_08, R.drawable.fv_xg_bg_09,
                R.drawable.fv_xg_bg_10};
        int[] lightImageName = {R.string.talk_light_1, R.string.talk_light_2, R.string.talk_light_3,
                R.string.talk_light_4, R.string.talk_light_5, R.string.talk_light_6,
                R.string.talk_light_7, R.string.talk_light_8, R.string.talk_light_9,
                R.string.talk_light_10};
        LightEntity entity;
        int id, i;
        for (i = 0, id = lightImageId.length; i < id; i++) {
            entity = new LightEntity();
            entity.lightImageID = lightImageId[i];
            entity.lightImageName = lightImageName[i];
            d.add(entity);
        }
        return d;
    }

}

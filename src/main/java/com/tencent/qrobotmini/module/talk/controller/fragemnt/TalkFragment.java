/*
 * Builds the talk screen as a fragment: it inflates a layout holding the combined MV and light
 * picker, then fills that picker with nine MV entries and ten light entries. Each entry is made
 * from parallel resource id arrays. Each listener shows a short toast with the chosen item's name.
 * The entity setters must run before the listener setters, because the picker views create their
 * pager adapter inside the entity setters.
 */
package com.tencent.qrobotmini.module.talk.controller.fragemnt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TalkFragment extends Fragment {

    private ITalkMvLight mTalkMvLightView;
    private static final String TAG = "TalkFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.talk_fragment_layout, null);
        // The cast requires the layout's talk_mv_light_view element to be a TalkMvLightView; the
        // field keeps only its ITalkMvLight side.
        mTalkMvLightView = (TalkMvLightView) v.findViewById(R.id.talk_mv_light_view);
                // Each entity setter comes before its listener setter, because the listener is
                // stored on the adapter that the entity setter creates; reversing a pair leaves no
                // adapter to hold the listener.
                mTalkMvLightView.setMvEntity(getMvEntity());
                mTalkMvLightView.setLightEntity(getLightEntity());
                mTalkMvLightView.setChooseListner(mChooseClickListener);
                mTalkMvLightView.setLightChooseListner(mLightChooseListener);
        return v;
    }

    private OnImageChooseListener mChooseClickListener = new OnImageChooseListener() {
        public void onImageChoose(int position, MvEntity entity) {
            // mvImageName is a string resource id, not text, so getString resolves it before it
            // joins the toast message.
            Toast.makeText(getActivity(), "选择了" + getString(entity.mvImageName), Toast.LENGTH_SHORT).show();

        }
    };

    private OnlightChooseListener mLightChooseListener = new OnlightChooseListener() {

        @Override
        public void OnlightChoose(int position, LightEntity entity) {
            // As with the MV toast, lightImageName holds a string resource id resolved through
            // getString.
            Toast.makeText(getActivity(), "选择了" + getString(entity.lightImageName), Toast.LENGTH_SHORT).show();
        }
    };

    /** 产生Mv数据 **/
    private List<MvEntity> getMvEntity() {
        // The three arrays are read in parallel, so slot i of each describes the same entry; the
        // loop length comes from mvImageId, so the other two must be at least that long. Nine
        // entries fit on one ten-cell pager page.
        List<MvEntity> d = new ArrayList<MvEntity>();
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
    private List<LightEntity> getLightEntity() {
        // The two arrays pair by index, and lightImageId sets the loop length. Ten entries fill
        // exactly one pager page: getCount gives 10 / 10 = 1.
        List<LightEntity> d = new ArrayList<LightEntity>();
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

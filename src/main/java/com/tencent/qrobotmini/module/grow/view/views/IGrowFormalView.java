/*
 * Defines the contract for a growth profile screen. It is fed a day count, cover and portrait
 * bitmaps, ranking, level, progress, usage duration, a name, usage detail entities and timeline
 * records, and it takes click listeners for changing the cover and looking at gifts.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.qrobotmini.data.TimelineRecord;
import com.tencent.qrobotmini.module.grow.model.entity.UsageDetailEntity;

import java.util.List;

public interface IGrowFormalView {

    void setGrowAgeDay(int dayCount);

    void setCoverImager(Bitmap bitmap);

    void setHeadPortrait(Bitmap bitmap);

    void setGrowRanking(int ranking);

    void setGrowLevel(int value);

    void setGrowProgress(int value);

    void setUsingDuration(int duration);

    void setMiniGarbeliaName(String name);

    void setOnChangeCoverListener(View.OnClickListener listener);

    void setOnLookGiftListener(View.OnClickListener listener);

    void setUsageDtailView(List<UsageDetailEntity> entities);


    void setAdapterResource(List<TimelineRecord.TimeLineEntity> timeLineEntities);


    /**
     * Holds one callback method for each of the two clickable actions, changing the cover and
     * looking at gifts.
     */
    interface OnViewComponentClickListener {
        void onChangeCover();

        void onLookGift();
    }


}

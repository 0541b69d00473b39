/*
 * Serializable usage record saved as one blob in the general table. It holds level and duration
 * figures plus per-type usage entries keyed by USAGE_DETAIL_TYPE values. Static maps link usage
 * labels and type ids to their numbers and icons.
 */
package com.tencent.qrobotmini.data;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用时长统计;
 */
public class GrowthRecord implements Serializable {
    /**
     * Stored bytes only deserialize while this value and the field layout stay compatible. On a
     * mismatch, the stored record is replaced by a fresh default when read.
     */
    private static final long serialVersionUID = -1382510931020971953L;

    public static final String KEY_GROWTHRECORD = "qr_records_cache";

    public GrowthRecord() {

    }

    //成长等级
    public int level = 1;
    //当前经验
    public int experience = 1;
    //成长天数
    public int age = 0;
    //伙伴排行
    public int rank = 500;

    /**
     * 总使用时间
     */
    public int allUseDuration = 0;
    /**
     * 故事机使用时间
     */
    public int storyMachineUseDuration = 0;

    /**
     * 使用情况
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, UseDetailEntity> useDetails = new HashMap<>(3);

    public static Map<String, Integer> UsageTypeMap = new HashMap<>(3);

    static {
        // Runs at class load and reads string resources, so the application instance must already
        // be initialized. The labels map to 1, 2 and 3, the same values as USAGE_DETAIL_TYPE.
        UsageTypeMap.put(BaseApplication.getInstance().getContext().getResources().getString(R.string.child_song), 1);
        UsageTypeMap.put(BaseApplication.getInstance().getContext().getResources().getString(R.string.story), 2);
        UsageTypeMap.put(BaseApplication.getInstance().getContext().getResources().getString(R.string.sinology), 3);
    }

    public interface USAGE_DETAIL_TYPE {
        int SONGS = 1;
        int STORY = 2;
        int GUOXUE = 3;
    }

    public static SparseIntArray USAGE_TYPE_RESOURCE_MAPS;
    /**
     * Builds the map on the first call; an unknown type returns 0 because SparseIntArray.get
     * defaults to 0.
     */
    public static int getUsageTypeImageResource(int type) {
        if (USAGE_TYPE_RESOURCE_MAPS == null) {
            USAGE_TYPE_RESOURCE_MAPS = new SparseIntArray();
            USAGE_TYPE_RESOURCE_MAPS.put(1, R.drawable.ico_music);
            USAGE_TYPE_RESOURCE_MAPS.put(2, R.drawable.ico_story);
            USAGE_TYPE_RESOURCE_MAPS.put(3, R.drawable.ico_sinology);
        }
        return USAGE_TYPE_RESOURCE_MAPS.get(type);
    }

    public static class UseDetailEntity implements Serializable {
        private static final long serialVersionUID = 760837815854696449L;

        public int type;
        public int numValue;
        public String textDesc;
        public String tag;
    }
}

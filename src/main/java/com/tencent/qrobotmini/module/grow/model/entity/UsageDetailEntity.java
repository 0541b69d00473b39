/*
 * Plain mutable holder for one usage row: a description, a count and an icon bitmap. There is no
 * validation, and fields stay null or 0 until set.
 */
package com.tencent.qrobotmini.module.grow.model.entity;

import android.graphics.Bitmap;

public class UsageDetailEntity {

    private String usageDetailDesc;

    private int usageDetailNum;

    /**
     * Stored by reference; this class neither copies nor recycles the bitmap.
     */
    private Bitmap usageDetailIcon;

    public String getUsageDetailDesc() {
        return usageDetailDesc;
    }

    public void setUsageDetailDesc(String usageDetailDesc) {
        this.usageDetailDesc = usageDetailDesc;
    }

    public int getUsageDetailNum() {
        return usageDetailNum;
    }

    public void setUsageDetailNum(int usageDetailNum) {
        this.usageDetailNum = usageDetailNum;
    }

    public Bitmap getUsageDetailIcon() {
        return usageDetailIcon;
    }

    public void setUsageDetailIcon(Bitmap usageDetailIcon) {
        this.usageDetailIcon = usageDetailIcon;
    }
}

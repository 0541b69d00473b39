/*
 * Holds a serializable list of timeline entries. addTimelines replaces the whole list with the
 * given entries and ignores null or empty input, so an existing timeline is never cleared by an
 * empty update.
 */
package com.tencent.qrobotmini.module.grow.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Recorders
 *
 */
public class TimelineRecord implements Serializable {

    private static final long serialVersionUID = -4776900239173561522L;

    private List<TimeLineEntity> timeLines = new ArrayList<>();

    /**
     * Returns the internal list itself, so changes made by callers change this record.
     */
    public List<TimeLineEntity> getTimelines(){
        return timeLines;
    }

    public void addTimelines(List<TimeLineEntity> timeLines){
        if(timeLines == null || timeLines.size() == 0)
            return;
        this.timeLines.clear();
        this.timeLines.addAll(timeLines);
    }

    public static class  TimeLineEntity implements Serializable {

        private static final long serialVersionUID = 6497642844350875972L;

        public int dateTime;

        public String dateTimeText;

        public String text;

        public String getFormatTime(){

           // Gives dateTime as a plain decimal string with no date formatting.
           return dateTime + "";
        }
    }
}
